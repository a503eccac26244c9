package com.garlefen.smarthome.utils;

import com.smarthome.service.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CanlendarUtil {
    /**
     * 比较两个日期的大小，日期格式为yyyy年MM月dd日
     * 
     * @param date
     *            the first date
     * @param date2
     *            the second date
     * @return true if the first date is not after the second date, otherwise
     *         (or on a parse error) false
     */
    public static boolean isDayAscn(String date, String date2) {
        boolean isDayAscn = false;
        DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        Date dt1 = null;
        Logger.verbose("date " + date + " date2 " + date2);
        try {
            dt1 = df.parse(date);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() <= dt2.getTime()) {
                // date1在date2前
                Logger.verbose("dt1 在dt2前");
                isDayAscn = true;
            } else if (dt1.getTime() > dt2.getTime()) {
                // date1在date2后
                isDayAscn = false;
                Logger.verbose("dt1在dt2后");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return isDayAscn;
    }
}
