/*
 * Builds display labels for consecutive past days through a lazily created shared instance.
 */
package com.garlefen.smarthome.utils.common;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

public class CalendarUtils {

    static CalendarUtils calendarUtils=null;

    public static CalendarUtils getInstance(){
        if (calendarUtils==null){
            calendarUtils=new CalendarUtils();
        }
        return calendarUtils;
    }

    /**
     * Starts at today and steps back one day per entry. Each label is the weekday name, a newline,
     * then MM/dd, in the default locale. A daycount of 3 gives today, yesterday and the day
     * before; 0 gives an empty list; a negative count throws when the array is allocated.
     */
    public LinkedList<String> getCalendarList(int daycount) {
        LinkedList<String> calendarList = new LinkedList<>();

        Calendar c = Calendar.getInstance();
        String[] months = new String[daycount];  // 储存格式化后的日期
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < daycount; i++) {
            // 这里使用了java.sql.Date, 而不是java.util.Date
            months[i] = new SimpleDateFormat("EEEE\nMM/dd").format(new Date(c.getTimeInMillis()));
            c.add(Calendar.DATE, -1);             // 往前推一天
            calendarList.add(months[i]);
        }
        return calendarList;
    }
}
