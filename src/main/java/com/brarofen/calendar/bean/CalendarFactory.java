/*
 * Builds a Calendar from the cursor's current row. The calendar_vertical column picks the content
 * class, the calendar_content JSON is parsed into that class with a shared Gson, and then the
 * fixed columns are copied over. Only the anime vertical is handled; any other value, such as
 * today, throws UnknownFormatFlagsException.
 */
package com.brarofen.calendar.bean;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.UnknownFormatFlagsException;

public class CalendarFactory {
    private static final Gson GSON = new Gson();

    private CalendarFactory() {

    }

    /**
     * 将cusor中取出日历，并转换成日历对象
     */
    public static Calendar newCalendar(Cursor cursor) {
        // Vertical.valueOf throws IllegalArgumentException unless the column text matches an enum
        // name exactly, including case.
        Vertical vertical = Vertical.valueOf(cursor.getString(cursor
                .getColumnIndex("calendar_vertical")));
        String content = cursor.getString(cursor.getColumnIndex("calendar_content"));
        Calendar calendar;
        switch (vertical) {
            case anime:
                calendar = new Calendar<Anime>();
                CalendarFactory.setContent(calendar, content, Anime.class);
                break;
            default:
                throw new UnknownFormatFlagsException(vertical.name());
        }

        CalendarFactory.setStaticInfo(calendar, cursor);
        return calendar;
    }

    private static void setContent(Calendar calendar, String content,
                                   Class<? extends ICalendarContent> type) {
        // A null content column leaves the calendar without content instead of failing the whole
        // row.
        if (content == null) {
            return;
        }
        calendar.setContent(GSON.fromJson(content, type));
    }

    /**
     * Reads calendar_vertical a second time to store it on the calendar, so the cursor must still
     * be on the same row as in newCalendar.
     */
    private static void setStaticInfo(Calendar calendar, Cursor cursor) {
        calendar.setCalendarId(cursor.getLong(cursor.getColumnIndex("calendar_id")));
        calendar.setVersion(cursor.getLong(cursor.getColumnIndex("version")));
        calendar.setUpdateTime(cursor.getLong(cursor.getColumnIndex("calendar_update_time")));
        calendar.setTimezone(cursor.getString(cursor.getColumnIndex("timezone")));
        calendar.setVertical(Vertical.valueOf(cursor.getString(cursor
                .getColumnIndex("calendar_vertical"))));
    }

}
