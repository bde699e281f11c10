/*
 * Creates and upgrades the SQLite schema behind the calendar provider: a calendar table, an event
 * table and a map table that links calendar ids to event ids. onCreate builds each table through
 * the Table and Column helpers and then adds a unique index on the map pair. onUpgrade walks the
 * versions one step at a time. dropAllTables reuses onCreate, so the schema is defined in one
 * place.
 */
package com.brarofen.calendar.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarofen.calendar.util.SyncUtils;
import com.brarofen.calendar.util.database.Column;
import com.brarofen.calendar.util.database.Table;

public class CalendarDatabaseHelper extends SQLiteOpenHelper {

    public CalendarDatabaseHelper(Context context) {
        // Schema version 2; raising it makes SQLiteOpenHelper call onUpgrade, whose switch then
        // needs a case for the new version.
        super(context, "calendar.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Table calendarTable = new Table("calendar");
        // The provider's CONFLICT_REPLACE inserts and its upserts collide on this UNIQUE
        // calendar_id; event_id below plays the same role for events.
        calendarTable.columns.add(new Column("calendar_id", Column.Constraint.UNIQUE, Column.Type.INTEGER));
        calendarTable.columns.add(new Column("calendar_update_time", null, Column.Type.INTEGER));
        calendarTable.columns.add(new Column("version", null, Column.Type.INTEGER));
        calendarTable.columns.add(new Column("timezone", null, Column.Type.TEXT));
        calendarTable.columns.add(new Column("calendar_vertical", null, Column.Type.TEXT));
        calendarTable.columns.add(new Column("calendar_content", null, Column.Type.TEXT));
        calendarTable.createTable(db);

        Table eventTable = new Table("event");
        eventTable.columns.add(new Column("event_id", Column.Constraint.UNIQUE, Column.Type.INTEGER));
        eventTable.columns.add(new Column("updated_time", null, Column.Type.INTEGER));
        eventTable.columns.add(new Column("time_start", null, Column.Type.INTEGER));
        eventTable.columns.add(new Column("time_end", null, Column.Type.INTEGER));
        eventTable.columns.add(new Column("all_day", null, Column.Type.TEXT));
        // Flags are stored as the strings "true" and "false", with "false" as the default, so a
        // row inserted without a flag reads as not set.
        eventTable.columns.add(new Column("happened", null, Column.Type.TEXT, "false"));
        eventTable.columns.add(new Column("handled", null, Column.Type.TEXT, "false"));
        eventTable.columns.add(new Column("notify", null, Column.Type.TEXT, "false"));
        eventTable.columns.add(new Column("event_vertical", null, Column.Type.TEXT));
        eventTable.columns.add(new Column("event_content", null, Column.Type.TEXT));
        eventTable.columns.add(new Column("exact", null, Column.Type.TEXT));
        eventTable.createTable(db);

        Table mapTable = new Table("map");
        mapTable.columns.add(new Column("calendar_id", null, Column.Type.INTEGER));
        mapTable.columns.add(new Column("event_id", null, Column.Type.INTEGER));
        mapTable.createTable(db);

        // Each calendar/event pair can appear at most once, which lets the provider's
        // CONFLICT_IGNORE map inserts skip duplicates.
        db.execSQL("CREATE UNIQUE INDEX calendar_event ON map (calendar_id,event_id);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each version step after the old version up to the new one, in order; going from
        // 1 to 2 runs only case 2.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            switch (i) {
                case 1:
                    dropAllTables(db);
                    break;
                case 2:
                    // The step to version 2 adds the exact column and zeroes version and update
                    // time on every calendar row; a sync service is started after any upgrade.
                    db.execSQL("ALTER TABLE event ADD COLUMN exact TEXT DEFAULT false;");
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Calendar.version, 0);
                    values.put(CalendarContract.Calendar.updateTime, 0);
                    db.update("calendar", values, null, null);
                    break;
            }
        }
        SyncUtils.startSyncService();
    }

    /**
     * Drops the three tables and rebuilds them through onCreate; SQLite removes a table's indexes
     * along with it, so recreating the map index does not clash.
     */
    public final void dropAllTables(SQLiteDatabase db) {
        Table calendarTable = new Table("calendar");
        Table eventTable = new Table("event");
        Table mapTable = new Table("map");

        db.execSQL("DROP TABLE IF EXISTS " + calendarTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + eventTable.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + mapTable.tableName);

        onCreate(db);
    }
}
