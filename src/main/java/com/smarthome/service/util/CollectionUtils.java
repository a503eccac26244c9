/*
 * Sorts lists of app records, dates and integers into descending order, newest or largest first,
 * and shifts stored row positions after a removal. Each sort copies the list into an array and
 * sorts it with Arrays.sort. It then clears the caller's list and refills it, so the list passed
 * in is itself reordered and returned. A null list gives a new empty list, except in the TermLog
 * sort. Arrays.sort on objects is stable, so entries that compare equal keep their original
 * relative order.
 */
package com.smarthome.service.util;

import com.smarthome.service.service.TermLog;
import com.smarthome.service.service.termdata.ListRecorderData;
import com.smarthome.service.service.termdata.ListSnapData;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.trackreport.TrackReport;
import com.smarthome.service.service.user.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollectionUtils {

    /**
     * Compares getDate values with the arguments reversed, so the larger value sorts first and the
     * list ends in descending date order.
     */
    public static List<SnapData> sortListBySnapDatas(List<SnapData> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            SnapData data[] = new SnapData[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<SnapData>() {
                @Override
                public int compare(SnapData lhs, SnapData rhs) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });
            list.clear();
            for (SnapData snapData : data) list.add(snapData);
        }
        return list;
    }

    public static List<ListRecorderData> sortListByListRecordData(List<ListRecorderData> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            ListRecorderData data[] = new ListRecorderData[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<ListRecorderData>() {
                @Override
                public int compare(ListRecorderData lhs, ListRecorderData rhs) {
                    int diff = 0;
                    try {
                        // Dates are text in a year-month-day pattern with Chinese unit characters,
                        // and parse ignores any trailing text. A string that does not fit is
                        // printed and the pair is counted as equal. A new formatter is built for
                        // each comparison.
                        Date old = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).parse(lhs.getDate());
                        Date newA = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).parse(rhs.getDate());
                        diff = newA.compareTo(old);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return diff;
                }
            });
            list.clear();
            for (ListRecorderData snapData : data) list.add(snapData);
        }
        return list;
    }

    /**
     * Uses the same text-date ordering as sortListByListRecordData, here applied to ListSnapData
     * entries.
     */
    public static List<ListSnapData> sortListByListSnapData(List<ListSnapData> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            ListSnapData data[] = new ListSnapData[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<ListSnapData>() {
                @Override

                public int compare(ListSnapData lhs, ListSnapData rhs) {
                    int diff = 0;
                    try {
                        Date old = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).parse(lhs.getDate());
                        Date newA = new SimpleDateFormat("yyyy年MM月dd日",Locale.getDefault()).parse(rhs.getDate());
                        diff = newA.compareTo(old);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return diff;
                }
            });
            list.clear();
            for (ListSnapData snapData : data) list.add(snapData);
        }
        return list;
    }

    /**
     * Descending by getDate, the same reversed comparison as the snapshot sort.
     */
    public static List<RecordData> sortListByRecordData(List<RecordData> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            RecordData data[] = new RecordData[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<RecordData>() {
                @Override
                public int compare(RecordData lhs, RecordData rhs) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });
            list.clear();
            for (RecordData snapData : data) list.add(snapData);
        }
        return list;
    }

    /**
     * Dates sort newest first: an earlier and a later date come back as later, earlier.
     */
    public static List<Date> sortListByData(List<Date> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            Date data[] = new Date[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<Date>() {
                @Override
                public int compare(Date lhs, Date rhs) {
                    return rhs.compareTo(lhs);
                }
            });
            list.clear();
            for (Date snapData : data) list.add(snapData);
        }
        return list;
    }

    /**
     * Integers sort largest first, so [3, 9, 1] becomes [9, 3, 1]; a null element makes compareTo
     * throw NullPointerException.
     */
    public static List<Integer> sortList(List<Integer> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            Integer data[] = new Integer[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return rhs.compareTo(lhs);
                }
            });
            list.clear();
            for (Integer data_temp : data) list.add(data_temp);
        }
        return list;
    }

    /** Moves each position after the removed one up by one, so it still names the same row. */
    public static void shiftPositionsAfter(List<Integer> positions, int removed) {
        for (int i = 0; i < positions.size(); i++) {
            // Only positions strictly greater than the removed one change. For removed 3, [1, 3,
            // 5] becomes [1, 3, 4], and the equal entry is left alone. A null list throws.
            if (positions.get(i) > removed) {
                positions.set(i, positions.get(i) - 1);
            }
        }
    }

    /**
     * Messages sort by getDate with the latest first.
     */
    public static List<Message> sortListByMessage(List<Message> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            Message data[] = new Message[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<Message>() {
                @Override
                public int compare(Message lhs, Message rhs) {
                    return rhs.getDate().compareTo(lhs.getDate());
                }
            });
            list.clear();
            for (Message data_temp : data) list.add(data_temp);
        }
        return list;
    }

    public static List<TrackReport> sortListByTrackReport(List<TrackReport> list) {
        if (list == null) list = new ArrayList<>();
        else {
            int length = list.size();
            TrackReport data[] = new TrackReport[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<TrackReport>() {
                @Override
                public int compare(TrackReport lhs, TrackReport rhs) {
                    int diff = 0;
                    try {
                        // getDate is read as whole milliseconds within int range, so for "100" and
                        // "200" the comparison puts 200 first. Text that is not an int, including
                        // values above 2147483647, is printed and the pair is counted as equal.
                        int oldInt = Integer.parseInt(lhs.getDate());
                        Date old = new Date(oldInt);
                        int newInt = Integer.parseInt(rhs.getDate());
                        Date newA = new Date(newInt);
                        diff = newA.compareTo(old);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return diff;
                }
            });
            list.clear();
            for (TrackReport data_temp : data) list.add(data_temp);
        }
        return list;
    }


    /**
     * 对列表通过虚拟终端日志通过时间从大到小进行排序
     *
     * @throws NullPointerException list为null时
     */
    public static List<TermLog> sortListByTermLog(List<TermLog> list) throws NullPointerException {
        if (list == null) {
            throw new NullPointerException("list is null");
        } else {
            int length = list.size();
            TermLog data[] = new TermLog[length];
            for (int i = 0; i < length; i++) {
                data[i] = list.get(i);
            }
            Arrays.sort(data, new Comparator<TermLog>() {
                @Override
                public int compare(TermLog lhs, TermLog rhs) {
                    int diff = 0;
                    try {
                        // Each time is turned into text and parsed with a seconds-only pattern, so
                        // the order rests on that seconds number, larger first. Text the pattern
                        // cannot read is printed and the pair is counted as equal.
                        Date old = new SimpleDateFormat("ss",Locale.getDefault()).parse(lhs.getTime().toString());
                        Date newA = new SimpleDateFormat("ss",Locale.getDefault()).parse(rhs.getTime().toString());
                        diff = newA.compareTo(old);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return diff;
                }
            });
            list.clear();
            for (TermLog snapData : data) list.add(snapData);
        }
        return list;
    }
}
