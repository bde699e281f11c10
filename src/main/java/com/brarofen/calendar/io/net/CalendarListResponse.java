/*
 * Gson target for one page of the calendar list. totalCount and the item array of calendars are
 * filled from the JSON keys with the same names.
 */
package com.brarofen.calendar.io.net;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.ICalendarContent;

/**
 * 日历列表返回结果
 */
public class CalendarListResponse<T extends ICalendarContent> {
    private int totalCount;
    private Calendar<T>[] item;

    public int getTotalCount() {
        return totalCount;
    }

    public Calendar<T>[] getItem() {
        return item;
    }
}
