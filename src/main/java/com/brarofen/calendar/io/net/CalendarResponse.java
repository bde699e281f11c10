/*
 * Holds one calendar and a page of its events, as parsed by Gson in RequestManager.fetchCalendar.
 * The setters also let code fill it without Gson.
 */
package com.brarofen.calendar.io.net;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.IEventContent;

import java.util.List;

/**
 * 日历及其事件返回结果
 */
public class CalendarResponse<T extends ICalendarContent, K extends IEventContent> {
    private int totalCount;
    private Calendar<T> calendar;
    /**
     * Gson maps the JSON key "item" to this field, even though the accessors call it events.
     * Renaming the field would change the key that is parsed.
     */
    private List<Event<K>> item;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCalendar(Calendar<T> calendar) {
        this.calendar = calendar;
    }

    public void setEvents(List<Event<K>> events) {
        this.item = events;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Event<K>> getEvents() {
        return item;
    }

    public Calendar<T> getCalendar() {
        return calendar;
    }

}
