/*
 * Builds Event objects in two ways: from a database cursor row, or directly from values the caller
 * gives. The cursor path works like CalendarFactory: event_vertical picks the content class, the
 * event_content JSON is parsed into it, and the fixed columns are copied. Only anime is supported
 * there, and other verticals throw. The second newEvent sets just the vertical, the start time and
 * the content.
 */
package com.brarofen.calendar.bean;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.UnknownFormatFlagsException;

public class EventFactory {

    private static final Gson GSON = new Gson();

    private EventFactory() {

    }

    public static Event newEvent(Cursor cursor) {
        Vertical vertical = Vertical.valueOf(cursor.getString(cursor.getColumnIndex("event_vertical")));
        String content = cursor.getString(cursor.getColumnIndex("event_content"));

        Event event;
        switch (vertical) {
            case anime:
                event = new Event<Episode>();
                EventFactory.setContent(event, content, Episode.class);
                break;
            default:
                throw new UnknownFormatFlagsException(vertical.name());
        }

        EventFactory.setStaticInfo(event, cursor);
        return event;
    }

    /**
     * Only these three fields are set. Event id, end time and all flags stay at whatever the Event
     * constructor leaves, so callers that need them must set them afterward.
     */
    public static Event newEvent(Vertical vertical, long startTime, IEventContent content) {
        Event<IEventContent> event = new Event<IEventContent>();
        event.setStartTime(startTime);
        event.setContent(content);
        event.setVertical(vertical);
        return event;
    }

    private static void setContent(Event event, String content,
                                   Class<? extends IEventContent> type) {
        // A null content column leaves the event without content instead of failing.
        if (content == null) {
            return;
        }
        event.setContent(GSON.fromJson(content, type));
    }

    /**
     * Every column is read from the cursor's current row, so the cursor must not move between
     * newEvent and this call.
     */
    private static void setStaticInfo(Event event, Cursor cursor) {
        event.setEventId(cursor.getLong(cursor.getColumnIndex("event_id")));
        event.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updated_time")));
        event.setStartTime(cursor.getLong(cursor.getColumnIndex("time_start")));
        event.setEndTime(cursor.getLong(cursor.getColumnIndex("time_end")));
        // Flags are stored as text. Boolean.parseBoolean returns true only for "true" in any case,
        // so "1", "yes" or null all read as false.
        event.setAllDay(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("all_day"))));
        event.setExact(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("exact"))));
        event.setHappened(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("happened"))));
        event.setHandled(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("handled"))));
        event.setNotify(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("notify"))));
        event.setVertical(Vertical.valueOf(cursor.getString(cursor.getColumnIndex("event_vertical"))));
    }
}
