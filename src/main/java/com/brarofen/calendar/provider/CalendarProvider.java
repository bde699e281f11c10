/*
 * Serves the calendar, event and map tables through content URIs and turns each request into SQL
 * against the helper's database. A UriMatcher maps every URI to a table and to either a
 * whole-table or a single-id form, where the id segment is the calendar_id or event_id value
 * rather than the row's _id. Reads and updates add the id condition and the caller's selection to
 * a SelectionBuilder. Bulk inserts are upserts run in one transaction, and deleting a calendar or
 * an event also removes linked rows. Writes send change notifications, so cursors registered in
 * query can refresh.
 */
package com.brarofen.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brarofen.calendar.util.database.SelectionBuilder;

public class CalendarProvider extends ContentProvider {
    /**
     * Shared with the contract, whose baseUri is built from it, and with the operation builder,
     * which passes it to applyBatch.
     */
    static final String AUTHORITY = "com.brarofen.calendar";

    /**
     * Match codes: each even code is a whole table, and the odd code after it is a single item of
     * that table.
     */
    private static final int CALENDAR = 0;
    private static final int CALENDAR_ID = 1;
    private static final int EVENT = 2;
    private static final int EVENT_ID = 3;
    private static final int MAP = 4;
    private static final int MAP_ID = 5;
    private static final UriMatcher uriMatcher;

    static {
        // "*" matches one path segment of any text, so calendars/42 yields CALENDAR_ID, and "42"
        // is later compared with the calendar_id column.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "calendars", CALENDAR);
        uriMatcher.addURI(AUTHORITY, "calendars/*", CALENDAR_ID);
        uriMatcher.addURI(AUTHORITY, "events", EVENT);
        uriMatcher.addURI(AUTHORITY, "events/*", EVENT_ID);
        uriMatcher.addURI(AUTHORITY, "maps", MAP);
        uriMatcher.addURI(AUTHORITY, "maps/*", MAP_ID);
    }

    private CalendarDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database is opened, and created or upgraded, on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new CalendarDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns a directory MIME type for table URIs and an item type for single-id URIs; map
        // URIs get types here even though query rejects them.
        switch (uriMatcher.match(uri)) {
            case CALENDAR:
                return "vnd.android.cursor.dir/vnd.zhuizhuitu.calendar.calendars";
            case CALENDAR_ID:
                return "vnd.android.cursor.item/vnd.zhuizhuitu.calendar.calendar";
            case EVENT:
                return "vnd.android.cursor.dir/vnd.zhuizhuitu.calendar.events";
            case EVENT_ID:
                return "vnd.android.cursor.item/vnd.zhuizhuitu.calendar.event";
            case MAP:
                return "vnd.android.cursor.dir/vnd.zhuizhuitu.calendar.maps";
            case MAP_ID:
                return "vnd.android.cursor.item/vnd.zhuizhuitu.calendar.map";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor ret;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SelectionBuilder builder = new SelectionBuilder();
        assert db != null;

        // Map URIs are not queryable; they fall to the default case and throw.
        switch (uriMatcher.match(uri)) {
            case CALENDAR_ID:
                // The id condition goes into the builder first, then the case falls through, so
                // the same builder also receives the table and the caller's selection.
                builder.where(CalendarContract.Calendar.calendarId + "=?", uri.getLastPathSegment());
                // falls through
            case CALENDAR:
                builder.table = "calendar";
                ret = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
                break;
            case EVENT_ID:
                builder.where(CalendarContract.Event.eventId + "=?", uri.getLastPathSegment());
                // falls through
            case EVENT:
                builder.table = "event";
                ret = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Not support uri: " + uri);
        }

        // Ties the cursor to the request URI, so notifyChange calls on that URI reach the cursor's
        // observers.
        ret.setNotificationUri(getContext().getContentResolver(), uri);

        return ret;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        assert db != null;

        int matchuri = uriMatcher.match(uri);
        // A null array returns 0 before the URI is checked, so an unknown URI with null values
        // does not throw.
        if (contentValues == null) {
            return 0;
        }
        String table;
        String column;
        switch (matchuri) {
            case CALENDAR:
                table = "calendar";
                column = "calendar_id";
                break;
            case EVENT:
                table = "event";
                column = "event_id";
                break;
            case MAP:
                // Map rows go in one transaction with CONFLICT_IGNORE, so the unique index skips a
                // pair that is already stored; the return is the number of rows supplied, not
                // inserted, and this branch sends no change notification.
                db.beginTransaction();
                try {
                    for (ContentValues value : contentValues) {
                        db.insertWithOnConflict("map", null, value, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    db.setTransactionSuccessful();
                    return contentValues.length;
                } finally {
                    db.endTransaction();
                }
            default:
                throw new UnsupportedOperationException("Not support uri: " + uri);
        }

        // Calendar and event values are matched on their key column, calendar_id or event_id,
        // chosen above.
        int updated = 0;
        db.beginTransaction();
        try {
            if (contentValues.length > 0) {
                for (ContentValues value : contentValues) {
                    // update existing row, insert when none matched
                    long rst = db.update(table, value, column + "=?", new String[]{value.getAsString(column)});
                    // Example: a value with event_id 42 updates the stored row for 42 in place and
                    // keeps its _id; if no row has 42, update returns 0 and the value is inserted.
                    if (rst == 0) {
                        db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
            // All values share one transaction, so an exception part-way leaves it unmarked as
            // successful and endTransaction rolls back every row written so far.
            db.setTransactionSuccessful();
            // Counts the values supplied, whether each was updated or inserted; an empty array
            // commits nothing and returns 0.
            updated = contentValues.length;
        } finally {
            db.endTransaction();
        }

        // Observers are notified only when at least one value was supplied.
        if (updated > 0) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
        return updated;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        assert db != null;

        Uri ret;
        long id;
        switch (uriMatcher.match(uri)) {
            case CALENDAR:
                // REPLACE deletes any row with the same calendar_id before inserting, so the new
                // row gets a new _id; the returned URI carries the calendar_id, as item URIs do.
                id = db.insertWithOnConflict("calendar", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                ret = Uri.parse(CalendarContract.Calendar.calendarContentUri + "/" + contentValues.getAsString(CalendarContract.Calendar.calendarId));
                break;
            case EVENT:
                // The same replace rule as for calendars, keyed on event_id; because REPLACE
                // writes a fresh row, columns missing from the values fall back to their defaults,
                // e.g. a stored handled "true" becomes "false".
                id = db.insertWithOnConflict("event", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                ret = Uri.parse(CalendarContract.Event.eventContentUri + "/" + contentValues.getAsString(CalendarContract.Event.eventId));
                break;
            case MAP:
                // With CONFLICT_IGNORE a duplicate pair leaves the table unchanged and
                // insertWithOnConflict returns -1, so the URI then ends in -1; otherwise it ends
                // in the new row's _id, unlike the id-keyed URIs above.
                id = db.insertWithOnConflict("map", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                ret = Uri.parse(CalendarContract.Map.mapContentUri + "/" + id);
                break;
            default:
                throw new UnsupportedOperationException("Not support uri: " + uri);
        }

        // Notifies on the request URI, e.g. the events table URI after an event insert.
        getContext().getContentResolver().notifyChange(uri, null, false);

        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SelectionBuilder builder = new SelectionBuilder();
        assert db != null;

        int count = 0;
        switch (uriMatcher.match(uri)) {
            case EVENT_ID:
                // The event's map rows are deleted first, then the event row; the caller's
                // selection is added to both deletes, so its columns must exist in both tables.
                String eventId = uri.getLastPathSegment();
                builder.table = "map";
                SelectionBuilder mapSelection = builder
                        .where(CalendarContract.Map.eventId + "=?", eventId)
                        .where(selection, selectionArgs);
                if (mapSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                db.delete(mapSelection.table, mapSelection.selection.toString(),
                        mapSelection.selectionArgs.toArray(new String[mapSelection.selectionArgs.size()]));
                // Clears the builder before reuse; otherwise the event delete would inherit the
                // map table, its condition and its argument.
                builder.table = null;
                builder.selection.setLength(0);
                builder.selectionArgs.clear();
                builder.table = "event";
                SelectionBuilder eventSelection = builder
                        .where(CalendarContract.Event.eventId + "=?", eventId)
                        .where(selection, selectionArgs);
                if (eventSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                // The returned count covers only event rows, not the map rows removed before.
                count = db.delete(eventSelection.table, eventSelection.selection.toString(),
                        eventSelection.selectionArgs.toArray(new String[eventSelection.selectionArgs.size()]));

                // Notifies the events table URI rather than the request URI.
                getContext().getContentResolver().notifyChange(CalendarContract.Event.eventContentUri, null, false);
                break;
            case CALENDAR_ID:
                // Three deletes in a fixed order. Events linked only to this calendar must go
                // first, because the subquery reads the map rows that the second delete removes.
                // Example: deleting calendar 1, where event 7 is mapped to calendars 1 and 2 and
                // event 8 only to 1: event 8's group has one row with calendar_id 1 and is
                // deleted, while event 7's group counts 2 and stays. The caller's selection is
                // added to all three deletes.
                String calendarId = uri.getLastPathSegment();
                // events that belong only to this calendar
                builder.table = "event";
                SelectionBuilder orphanEventSelection = builder
                        .where("event_id IN ( SELECT event_id FROM map GROUP BY event_id HAVING COUNT(*)=1 AND calendar_id=?)", calendarId)
                        .where(selection, selectionArgs);
                if (orphanEventSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                db.delete(orphanEventSelection.table, orphanEventSelection.selection.toString(),
                        orphanEventSelection.selectionArgs.toArray(new String[orphanEventSelection.selectionArgs.size()]));
                builder.table = null;
                builder.selection.setLength(0);
                builder.selectionArgs.clear();
                builder.table = "map";
                SelectionBuilder calendarMapSelection = builder
                        .where(CalendarContract.Map.calendarId + "=?", calendarId)
                        .where(selection, selectionArgs);
                if (calendarMapSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                db.delete(calendarMapSelection.table, calendarMapSelection.selection.toString(),
                        calendarMapSelection.selectionArgs.toArray(new String[calendarMapSelection.selectionArgs.size()]));
                builder.table = null;
                builder.selection.setLength(0);
                builder.selectionArgs.clear();
                builder.table = "calendar";
                SelectionBuilder calendarSelection = builder
                        .where(CalendarContract.Calendar.calendarId + "=?", calendarId)
                        .where(selection, selectionArgs);
                if (calendarSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                // Only deleted calendar rows are counted, not the events or map rows removed
                // before.
                count = db.delete(calendarSelection.table, calendarSelection.selection.toString(),
                        calendarSelection.selectionArgs.toArray(new String[calendarSelection.selectionArgs.size()]));

                // Both table URIs are notified, since linked events may have been removed as well.
                getContext().getContentResolver().notifyChange(CalendarContract.Event.eventContentUri, null, false);
                getContext().getContentResolver().notifyChange(CalendarContract.Calendar.calendarContentUri, null, false);
                break;
            default:
                throw new UnsupportedOperationException("Not support uri: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SelectionBuilder builder = new SelectionBuilder();
        assert db != null;

        int count = 0;
        switch (uriMatcher.match(uri)) {
            case EVENT_ID:
                builder.where(CalendarContract.Event.eventId + "=?", uri.getLastPathSegment());
                // falls through
            case EVENT:
                builder.table = "event";
                SelectionBuilder eventSelection = builder.where(selection, selectionArgs);
                if (eventSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                count = db.update(eventSelection.table, contentValues, eventSelection.selection.toString(),
                        eventSelection.selectionArgs.toArray(new String[eventSelection.selectionArgs.size()]));
                break;
            case CALENDAR_ID:
                builder.where(CalendarContract.Calendar.calendarId + "=?", uri.getLastPathSegment());
                // falls through
            case CALENDAR:
                builder.table = "calendar";
                SelectionBuilder calendarSelection = builder.where(selection, selectionArgs);
                if (calendarSelection.table == null) {
                    throw new IllegalStateException("Table not specified");
                }
                count = db.update(calendarSelection.table, contentValues, calendarSelection.selection.toString(),
                        calendarSelection.selectionArgs.toArray(new String[calendarSelection.selectionArgs.size()]));
                break;
            default:
                throw new UnsupportedOperationException("Not support uri: " + uri);
        }
        // Notifies the request URI even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return count;
    }
}
