/*
 * Shared helpers for the screen tests. Subscriptions and episode events are built from lenient
 * JSON with Gson and written to the provider through ProviderOperationBuilder, and events are read
 * back by id. The helpers also step the main looper until a condition holds and search view trees
 * for action bar items and visible episode buttons. subscribe and addEpisode have to run before
 * the activity under test is built, so that its loads find the rows; episode builds the same event
 * without storing it. All times are epoch milliseconds.
 */
package com.brarofen.calendar.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;
import com.brarofen.calendar.util.TimeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Subscriptions put into the provider for the screen tests, waiting for background loads, and
 * finding what a user sees and taps.
 */
public final class UiTestData {

  public static final long HOUR = 60L * 60 * 1000;
  /**
   * One day is 86,400,000 ms; the tests combine this with dayStart() to place episodes on a chosen
   * day.
   */
  public static final long DAY = 24 * HOUR;
  private static final Gson GSON = new Gson();

  /** Players of an episode: one with a package and an icon, one with a component, one web only. */
  public static final String PLAYERS = "[{appId:1,title:'Stub Player',icon:'http://127.0.0.1:1/p.png',"
      + "packageName:'com.stub.animeplayer',openType:3,uri:'stubplayer://play/1',url:'http://127.0.0.1:1/web/1',weight:20},"
      + "{appId:2,title:'Anime Box',packageName:'com.stub.animebox',openType:5,"
      + "componentName:'com.stub.animebox.PlayActivity',uri:'animebox://1',extra:'show#_#star;episode#_#1',weight:10},"
      + "{appId:0,title:'Web',openType:1,url:'http://127.0.0.1:1/web/1',weight:5}]";

  private UiTestData() {
  }

  public static long dayStart() {
    return TimeUtils.getDayStart().getTimeInMillis();
  }

  public static Calendar<Anime> subscribe(long calendarId, String name, String lastEpisode) {
    // Gson's fromJson reads leniently, so unquoted keys and single-quoted values parse. name and
    // lastEpisode are spliced in as they are, so they must not contain a single quote.
    Calendar<Anime> calendar = GSON.fromJson("{calendarId:" + calendarId + ",version:1,vertical:'anime',"
        + "content:{name:'" + name + "',updateTime:'Saturdays 23:00',lastEpisode:'" + lastEpisode + "'}}",
        new TypeToken<Calendar<Anime>>() {}.getType());
    // The calendar is written before returning, so a screen built afterwards finds the
    // subscription.
    ProviderOperationBuilder.create().addCalendar(calendar).flushInserts();
    return calendar;
  }

  /** An episode of the calendar starting at the time, stored; aired when that time has passed. */
  public static Event<Episode> addEpisode(long calendarId, long eventId, long startTime, boolean handled) {
    Event<Episode> event = episode(calendarId, eventId, startTime, handled);
    ProviderOperationBuilder.create().addEvent(event).flushInserts();
    return event;
  }

  public static Event<Episode> episode(long calendarId, long eventId, long startTime, boolean handled) {
    // happened is fixed against the wall clock when the event is built. A start one day back gives
    // true, and a start later today gives false, which decides whether screens treat the episode
    // as aired.
    boolean happened = startTime < System.currentTimeMillis();
    // episodeNum is eventId % 100, so event 101 is episode 1 and 102 is episode 2. The drama name
    // comes from the calendar id, and every episode carries the three PLAYERS entries.
    return GSON.fromJson("{eventId:" + eventId + ",calendarId:" + calendarId
        + ",startTime:" + startTime + ",exact:true,happened:" + happened + ",handled:" + handled
        + ",notify:true,vertical:'anime',content:{dramaName:'Show " + calendarId + "',episodeName:'Episode name "
        + eventId + "',episodeNum:'" + eventId % 100 + "',playInfo:" + PLAYERS + "}}",
        new TypeToken<Event<Episode>>() {}.getType());
  }

  /** The event as the provider now holds it. */
  public static Event storedEvent(long eventId) {
    // Matches the event_id column exactly and keeps all columns, since EventFactory builds the
    // whole event from the row.
    Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(
        CalendarContract.Event.eventContentUri, null, "event_id=?", new String[] {String.valueOf(eventId)}, null);
    try {
      // A missing row fails the test here, rather than handing a null event to the caller.
      assertTrue(cursor.moveToFirst());
      return EventFactory.newEvent(cursor);
    } finally {
      // Closed in finally, so a failed assertion does not leave the cursor open.
      cursor.close();
    }
  }

  /**
   * Runs the main looper, its clock moving on, until the condition holds (background loads post
   * their results there).
   */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    // The deadline is ten seconds of wall time. Each round advances the main looper's clock by 100
    // ms, running tasks that come due, and then checks the condition.
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (condition.call()) {
        return;
      }
      // Reached only after the condition fails, so a condition that holds is accepted even past
      // the deadline. The 20 ms sleep gives background threads time to post.
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  /** The action bar's view of the menu item, or null when the item is not shown. */
  public static ActionMenuItemView actionItem(Activity activity, int itemId) {
    return find(activity.getWindow().getDecorView(), itemId);
  }

  /**
   * Depth-first in child order, returning the first match. isShown rules out items that exist but
   * are not displayed, so callers get null for them.
   */
  private static ActionMenuItemView find(View view, int itemId) {
    if (view instanceof ActionMenuItemView && view.isShown()
        && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
      return (ActionMenuItemView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        ActionMenuItemView found = find(group.getChildAt(i), itemId);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The episode buttons the table shows, in order. */
  public static List<Button> episodeButtons(EpisodeEventTable table) {
    List<Button> buttons = new ArrayList<Button>();
    // Only direct TableRow children are scanned, and rows keep their order.
    for (int i = 0; i < table.getChildCount(); i++) {
      if (table.getChildAt(i) instanceof TableRow) {
        TableRow row = (TableRow) table.getChildAt(i);
        for (int j = 0; j < row.getChildCount(); j++) {
          // Hidden cells are skipped. Every visible cell is cast to Button, so a visible child of
          // another type would throw ClassCastException.
          if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
            buttons.add((Button) row.getChildAt(j));
          }
        }
      }
    }
    return buttons;
  }
}
