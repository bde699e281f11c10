/*
 * Turns calendar and event beans into ContentValues rows and sends them to the calendar provider,
 * either as bulk inserts or as a batch of update and delete operations. Add calls fill row lists
 * and record the kind of batch; flushInserts sends those lists through bulkInsert, map rows before
 * event rows, and clears them. updateEventFlags and deleteCalendar queue operations that
 * applyOperations runs through applyBatch and then discards. The two paths keep separate state, so
 * each must be flushed or applied on its own.
 */
package com.brarofen.calendar.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Event;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ProviderOperationBuilder {
    /**
     * One Gson instance serializes the content object of every calendar and event into the JSON
     * text columns.
     */
    private static final Gson gson = new Gson();
    private static final int BATCH_CALENDAR = 0;
    private static final int BATCH_EVENT = 1;

    /**
     * Holds calendar rows or event rows; flushInserts sends the whole list to the table picked by
     * the most recent add call, so calendar adds and event adds must be flushed separately.
     */
    private ArrayList<ContentValues> calendarValues = new ArrayList<ContentValues>();
    private ArrayList<ContentValues> mapValues = new ArrayList<ContentValues>();
    /**
     * Stays -1 until the first add call; flushInserts then returns 0 without calling the provider.
     */
    private int batchType = -1;

    public ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

    public static ProviderOperationBuilder create() {
        return new ProviderOperationBuilder();
    }

    public final ProviderOperationBuilder addCalendar(Calendar calendar) {
        batchType = BATCH_CALENDAR;

        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendar.calendarId, calendar.getCalendarId());
        cv.put(CalendarContract.Calendar.version, calendar.getVersion());
        cv.put(CalendarContract.Calendar.updateTime, calendar.getUpdateTime());
        cv.put(CalendarContract.Calendar.timezone, calendar.getTimezone());
        // Stores the enum constant's name, not its ordinal.
        cv.put(CalendarContract.Calendar.vertical, calendar.getVertical().name());
        String content = gson.toJson(calendar.getContent());
        cv.put(CalendarContract.Calendar.content, content);

        calendarValues.add(cv);
        return this;
    }

    public final ProviderOperationBuilder addEvent(Event event) {
        batchType = BATCH_EVENT;

        ContentValues cv = new ContentValues();
        // Each event also yields a map row linking it to its calendar, kept in its own list so
        // flushInserts can send it to the map table.
        cv.put(CalendarContract.Map.calendarId, event.getCalendarId());
        cv.put(CalendarContract.Map.eventId, event.getEventId());
        mapValues.add(cv);

        cv = new ContentValues();
        cv.put(CalendarContract.Event.eventId, event.getEventId());
        cv.put(CalendarContract.Event.updateTime, event.getUpdateTime());
        cv.put(CalendarContract.Event.startTime, event.getStartTime());
        cv.put(CalendarContract.Event.endTime, event.getEndTime());
        // Booleans are written as "true" or "false" strings to match the TEXT flag columns.
        cv.put(CalendarContract.Event.allDay, String.valueOf(event.isAllDay()));
        cv.put(CalendarContract.Event.exact, String.valueOf(event.isExact()));
        cv.put(CalendarContract.Event.happened, String.valueOf(event.isHappened()));
        // notify and handled are written only when true: a new row then gets the "false" default,
        // and the provider's upsert leaves an existing row's flag as stored, so a flush never
        // clears these two; updateEventFlags writes both either way.
        if (event.isNotify()) {
            cv.put(CalendarContract.Event.notify, "true");
        }
        if (event.isHandled()) {
            cv.put(CalendarContract.Event.handled, "true");
        }
        cv.put(CalendarContract.Event.vertical, event.getVertical().name());
        cv.put(CalendarContract.Event.content, gson.toJson(event.getContent()));
        calendarValues.add(cv);

        return this;
    }

    public final ProviderOperationBuilder updateEventFlags(Event event) {
        // Item URI keyed by event_id, which the provider's update matches as EVENT_ID.
        Uri update = CalendarContract.Event.eventContentUri.buildUpon().appendPath(String.valueOf(event.getEventId())).build();
        ContentProviderOperation updateOperation = ContentProviderOperation.newUpdate(update)
                .withValue(CalendarContract.Event.notify, String.valueOf(event.isNotify()))
                .withValue(CalendarContract.Event.handled, String.valueOf(event.isHandled()))
                .build();
        operations.add(updateOperation);
        return this;
    }

    public final ProviderOperationBuilder deleteCalendar(Calendar calendar) {
        // The provider deletes this calendar, its map rows and the events linked to no other
        // calendar.
        Uri delete = CalendarContract.Calendar.calendarContentUri.buildUpon()
                .appendPath(String.valueOf(calendar.getCalendarId())).build();
        ContentProviderOperation deleteOperation = ContentProviderOperation.newDelete(delete).build();
        operations.add(deleteOperation);
        return this;
    }

    public final int flushInserts() {
        Uri tempUri;
        // batchType is not reset after a flush, so flushing again without new adds sends empty
        // arrays and returns 0.
        switch (batchType) {
            case BATCH_CALENDAR:
                tempUri = CalendarContract.Calendar.calendarContentUri;
                break;
            case BATCH_EVENT:
                // Map rows are sent first, then event rows; only the event call's count is
                // returned.
                GlobalConfig.getAppContext().getContentResolver()
                        .bulkInsert(CalendarContract.Map.mapContentUri, mapValues.toArray(new ContentValues[0]));
                mapValues.clear();
                tempUri = CalendarContract.Event.eventContentUri;
                break;
            default:
                return 0;
        }
        int ret = GlobalConfig.getAppContext().getContentResolver()
                .bulkInsert(tempUri, calendarValues.toArray(new ContentValues[0]));
        calendarValues.clear();
        return ret;
    }

    public final boolean applyOperations() {
        try {
            ContentResolver provider = GlobalConfig.getAppContext().getContentResolver();
            // applyBatch throws on failure, and any exception here becomes a false result.
            provider.applyBatch(CalendarProvider.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The queue is replaced whether the batch succeeded or failed, so failed operations
            // are not retried.
            operations = new ArrayList<ContentProviderOperation>();
        }
    }
}
