/*
 * Exercises CalendarProvider through the application's ContentResolver. ProviderOperationBuilder
 * batches inserts, flag updates and deletes, and queries read rows back into beans through
 * CalendarFactory and EventFactory. The tests cover upserts keyed by calendar_id and event_id, the
 * map table that links events to calendars, and updates that combine a uri id with a selection.
 * The static calendar and event helpers build the beans from small Gson JSON strings.
 */
package com.brarofen.calendar.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.CalendarFactory;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.bean.Vertical;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CalendarProvider over the schema of CalendarDatabaseHelper, through ContentResolver and
 * ProviderOperationBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {
  /**
   * One Gson instance is shared by the static bean builders below.
   */
  private static final Gson GSON = new Gson();

  private ContentResolver resolver;

  @Before
  public void setUp() {
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
  }

  @Test
  public void calendarsAndEventsAreStoredReadAndUpserted() {
    // Calendar 1 is inserted twice, with version 4 and then version 5. The assertions below expect
    // one row holding the second values.
    ProviderOperationBuilder.create().addCalendar(calendar(1, "One", 4)).flushInserts();
    ProviderOperationBuilder.create().addCalendar(calendar(1, "One again", 5)).flushInserts();
    // Event 11 is first stored as not happened, then inserted again as happened. The second insert
    // must replace the first, not add a row.
    ProviderOperationBuilder.create().addEvent(event(1, 11, false)).addEvent(event(1, 12, true)).flushInserts();
    ProviderOperationBuilder.create().addEvent(event(1, 11, true)).flushInserts();

    // Appending the calendar_id to the calendar uri selects that single calendar.
    Cursor c = resolver.query(CalendarContract.Calendar.calendarContentUri.buildUpon().appendPath("1").build(),
        null, null, null, null);
    assertEquals(1, c.getCount());
    c.moveToFirst();
    Calendar<Anime> stored = CalendarFactory.newCalendar(c);
    c.close();
    assertEquals(5, stored.getVersion());
    assertEquals("One again", stored.getContent().getName());

    // upserted by event_id; flags not sent stay at their "false" default
    c = resolver.query(CalendarContract.Event.eventContentUri, null, "handled=? AND notify=?",
        new String[] {"false", "false"}, "time_start");
    // Both events 11 and 12 match. Sorted by time_start, 11 comes first, starting at 11000 against
    // 12000.
    assertEquals(2, c.getCount());
    c.moveToFirst();
    Event<Episode> e = EventFactory.newEvent(c);
    c.close();
    assertEquals(11, e.getEventId());
    assertTrue(e.isHappened());
    // The episode number "7" must survive being stored in the event row.
    assertEquals("7", e.getContent().getEpisodeNum());

    e.setNotify(true);
    e.setHandled(true);
    // updateEventFlags writes the bean's notify and handled values, and the batch must report
    // success.
    assertTrue(ProviderOperationBuilder.create().updateEventFlags(e).applyOperations());
    c = resolver.query(CalendarContract.Event.eventContentUri.buildUpon().appendPath("11").build(), null, null, null, null);
    c.moveToFirst();
    assertTrue(EventFactory.newEvent(c).isNotify());
    c.close();
  }

  @Test
  public void deletingACalendarKeepsEventsOtherCalendarsHold() {
    // Event 12 is added under both calendars, event 11 only under calendar 1, and event 21 only
    // under calendar 2.
    ProviderOperationBuilder.create().addCalendar(calendar(1, "One", 1)).addCalendar(calendar(2, "Two", 1)).flushInserts();
    ProviderOperationBuilder.create().addEvent(event(1, 11, true)).addEvent(event(1, 12, false))
        .addEvent(event(2, 12, false)).addEvent(event(2, 21, false)).flushInserts();

    // Deleting calendar 1 drops event 11, which only it held, but keeps event 12, which calendar 2
    // still holds.
    assertTrue(ProviderOperationBuilder.create().deleteCalendar(calendar(1, "One", 1)).applyOperations());

    assertEquals("2", ids(CalendarContract.Calendar.calendarContentUri, "calendar_id"));
    assertEquals("12,21", ids(CalendarContract.Event.eventContentUri, "event_id"));
    // no map row of the deleted calendar is left
    assertEquals(0, count("event_id IN (SELECT event_id FROM map WHERE calendar_id=1)"));
    // Calendar 2 still maps its two events, 12 and 21.
    assertEquals(2, count("event_id IN (SELECT event_id FROM map WHERE calendar_id=2)"));

    // deleting an event removes its map row with it: a new event 12 is in no calendar
    resolver.delete(CalendarContract.Event.eventContentUri.buildUpon().appendPath("12").build(), null, null);
    assertEquals("21", ids(CalendarContract.Event.eventContentUri, "event_id"));
    Uri twelve = resolver.insert(CalendarContract.Event.eventContentUri, values("event_id", 12L));
    // Calendar 2's mapped count drops from 2 to 1, because the reinserted event 12 has no map row.
    assertEquals(1, count("event_id IN (SELECT event_id FROM map WHERE calendar_id=2)"));
    // the returned uri names the event by its event_id
    assertEquals(1, resolver.delete(twelve, null, null));
  }

  @Test
  public void updateByUriAndSelection() {
    ProviderOperationBuilder.create().addCalendar(calendar(1, "One", 1)).addCalendar(calendar(2, "Two", 1)).flushInserts();
    ContentValues values = values("calendar_update_time", 99L);
    Uri one = CalendarContract.Calendar.calendarContentUri.buildUpon().appendPath("1").build();
    // The uri update touches only calendar 1, so the query below finds exactly one row set to 99.
    assertEquals(1, resolver.update(one, values, null, null));
    // the uri's id and the caller's selection both apply
    assertEquals(0, resolver.update(one, values, "version=?", new String[] {"7"}));
    Cursor c = resolver.query(CalendarContract.Calendar.calendarContentUri, null, "calendar_update_time=?",
        new String[] {"99"}, null);
    assertEquals(1, c.getCount());
    c.close();
    // an inserted calendar's uri names it by its calendar_id
    Uri nine = resolver.insert(CalendarContract.Calendar.calendarContentUri, values("calendar_id", 9L));
    assertEquals(1, resolver.update(nine, values, null, null));
  }

  /**
   * Reads one column of every row, sorted by that column, into a comma list such as "12,21". A
   * table with no rows gives no ids.
   */
  private String ids(Uri uri, String column) {
    Cursor c = resolver.query(uri, new String[] {column}, null, null, column);
    StringBuilder ids = new StringBuilder();
    while (c.moveToNext()) {
      ids.append(ids.length() > 0 ? "," : "").append(c.getLong(0));
    }
    c.close();
    return ids.toString();
  }

  /**
   * Counts event rows that match a raw SQL selection, which may use subqueries on the map table.
   */
  private int count(String eventSelection) {
    Cursor c = resolver.query(CalendarContract.Event.eventContentUri, null, eventSelection, null, null);
    int count = c.getCount();
    c.close();
    return count;
  }

  private static ContentValues values(String key, long value) {
    ContentValues values = new ContentValues();
    values.put(key, value);
    return values;
  }

  /**
   * Every calendar gets the single tag "Action". The name is inserted into the JSON without
   * escaping, so it must not contain a double quote.
   */
  static Calendar<Anime> calendar(long id, String name, long version) {
    Calendar<Anime> calendar = new Calendar<Anime>();
    calendar.setCalendarId(id);
    calendar.setVersion(version);
    calendar.setVertical(Vertical.anime);
    calendar.setContent(GSON.fromJson("{\"name\":\"" + name + "\",\"tags\":[\"Action\"]}", Anime.class));
    return calendar;
  }

  /**
   * The start time is the eventId times 1000, so ordering by time_start follows the id order.
   * calendarId is set through the parsed JSON.
   */
  static Event<Episode> event(long calendarId, long eventId, boolean happened) {
    Event<Episode> event = GSON.fromJson("{\"calendarId\":" + calendarId + "}", Event.class);
    event.setEventId(eventId);
    event.setStartTime(eventId * 1000);
    event.setHappened(happened);
    event.setVertical(Vertical.anime);
    Episode episode = new Episode();
    episode.setEpisodeNum("7");
    event.setContent(episode);
    return event;
  }
}
