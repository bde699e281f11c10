/*
 * Gson target for the sync reply: the server's update time, the calendar, and an array of events
 * under the JSON key item. Each is matched by field name.
 */
package com.brarofen.calendar.io.net;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.IEventContent;

/**
 * 日历同步返回结果
 */
public class SyncResponse<T extends ICalendarContent, K extends IEventContent> {
    private long updateTime;
    private Calendar<T> calendar;
    private Event<K>[] item;

    public long getUpdateTime() {
        return updateTime;
    }

    public Calendar<T> getCalendar() {
        return calendar;
    }

    public Event<K>[] getItem() {
        return item;
    }

}
