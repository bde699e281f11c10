/*
 * Defines the content URIs and column names that clients and the provider share for three tables:
 * calendars, events, and a map table that links them. Each nested class builds its URI by adding
 * one path segment to baseUri, and those segments match the patterns the provider registers.
 */
package com.brarofen.calendar.provider;

import android.net.Uri;
import android.provider.BaseColumns;

@SuppressWarnings("unused")
public class CalendarContract {
    /**
     * Built from the provider's authority constant, so the two stay in step; every table URI below
     * extends it.
     */
    public static final Uri baseUri = Uri.parse("content://" + CalendarProvider.AUTHORITY);

    public static class Map implements BaseColumns {
        public static final Uri mapContentUri = CalendarContract.baseUri.buildUpon().appendPath("maps").build();
        public static final String calendarId = "calendar_id";
        public static final String eventId = "event_id";
    }

    public static class Event implements BaseColumns {
        public static final Uri eventContentUri = CalendarContract.baseUri.buildUpon().appendPath("events").build();
        public static final String eventId = "event_id";
        public static final String startTime = "time_start";
        public static final String endTime = "time_end";
        public static final String allDay = "all_day";
        public static final String exact = "exact";
        public static final String happened = "happened";
        public static final String handled = "handled";
        public static final String notify = "notify";
        public static final String updateTime = "updated_time";
        public static final String vertical = "event_vertical";
        public static final String content = "event_content";
    }

    public static class Calendar implements BaseColumns {
        public static final Uri calendarContentUri = CalendarContract.baseUri.buildUpon().appendPath("calendars").build();
        /**
         * Package-private, so code outside this package cannot reach this column, updateTime or
         * vertical through this class.
         */
        static final String calendarId = "calendar_id";
        public static final String version = "version";
        static final String updateTime = "calendar_update_time";
        public static final String timezone = "timezone";
        public static final String content = "calendar_content";
        static final String vertical = "calendar_vertical";
    }

}
