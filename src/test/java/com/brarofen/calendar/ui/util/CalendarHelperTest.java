/*
 * Exercises CalendarHelper and CalendarCache against a local calendar server whose address goes
 * into the calendar.api.host system property. A calendar is fetched through the RequestManager
 * path and subscribed. The content provider is then counted through count to see what was written.
 * The sync service that the subscription starts is run by hand through runSync, since Robolectric
 * only records started services. setUp empties the recorded service queue first, so the queue
 * holds only what the test itself starts.
 */
package com.brarofen.calendar.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.volley.Response;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.net.CalendarResponse;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.service.CalendarSyncService;
import com.brarofen.stub.CalendarServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribing, unsubscribing and watching against the calendar API stand-in, with the sync the
 * subscription starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    // The value start(0) returns becomes the port, and the request code reads the host from this
    // property.
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + CalendarServer.start(0));
    app = RuntimeEnvironment.getApplication();
    // Without draining, getNextStartedService below would return a service from app start instead
    // of the sync that subscribe starts.
    while (shadowOf(app).getNextStartedService() != null) {
      // drops the services the app start itself started
    }
  }

  @Test
  public void subscribeBringsTheCalendarAndThenItsEventsUnsubscribeRemovesThem() throws Exception {
    Calendar<Anime> kitchen = fetchCalendar(1002);
    CalendarHelper.subscribe(kitchen);
    assertTrue(CalendarCache.isSubscribed(1002));
    // Subscribing writes the calendar row to the provider as well as marking it in the cache.
    assertEquals(1, count(CalendarContract.Calendar.calendarContentUri, "calendar_id=1002"));
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(CalendarSyncService.class.getName(), started.getComponent().getClassName());
    assertEquals("sync", started.getAction());
    // Events arrive only through the sync, so they are counted after it ends.
    runSync();

    // every episode but the removed one (the flags of a first sync: CalendarSyncServiceTest)
    assertEquals(7, count(CalendarContract.Event.eventContentUri, "event_id IN (SELECT event_id FROM map WHERE calendar_id=1002)"));

    CalendarHelper.unsubscribe(kitchen);
    assertFalse(CalendarCache.isSubscribed(1002));
    // A null selection counts every row, so zero means unsubscribing left no calendar or event
    // rows at all.
    assertEquals(0, count(CalendarContract.Calendar.calendarContentUri, null));
    assertEquals(0, count(CalendarContract.Event.eventContentUri, null));
  }

  @Test
  public void cacheLoadsTheSubscribedIdsFromTheProvider() throws Exception {
    // Inserting straight into the provider bypasses the cache, so the cache still reports false
    // until init reloads the ids. 1001 was never stored and stays false.
    ProviderOperationBuilder.create().addCalendar(fetchCalendar(1003)).flushInserts();
    assertFalse(CalendarCache.isSubscribed(1003));
    CalendarCache.init();
    assertTrue(CalendarCache.isSubscribed(1003));
    assertFalse(CalendarCache.isSubscribed(1001));
  }

  /** Runs a sync as the service is started and waits for its end, told to the sync observers. */
  private void runSync() throws InterruptedException {
    // The latch counts two because observers are told once when the sync starts and once when it
    // ends, so it opens only after the end.
    final CountDownLatch startAndEnd = new CountDownLatch(2);
    Observer observer = new Observer() {
      @Override public void update(Observable observable, Object data) {
        startAndEnd.countDown();
      }
    };
    CalendarSyncService.addSyncObserver(observer);
    try {
      Robolectric.buildService(CalendarSyncService.class, new Intent(app, CalendarSyncService.class).setAction("sync"))
          .create().startCommand(0, 1);
      assertTrue(startAndEnd.await(10, TimeUnit.SECONDS));
    } finally {
      // Observers are registered through a static method of the service class, so one left
      // registered would still run during later tests.
      CalendarSyncService.removeSyncObserver(observer);
    }
  }

  private int count(android.net.Uri uri, String selection) {
    // The cursor is closed after counting, so no query stays open between assertions.
    Cursor c = app.getContentResolver().query(uri, null, selection, null, null);
    int count = c.getCount();
    c.close();
    return count;
  }

  private Calendar<Anime> fetchCalendar(long id) throws InterruptedException {
    final AtomicReference<CalendarResponse<Anime, Episode>> ref = new AtomicReference<CalendarResponse<Anime, Episode>>();
    // The listener is called on the main looper, so nothing arrives unless the loop below idles
    // it.
    RequestManager.fetchCalendar(Vertical.anime, id, 1, 1, new Response.Listener<CalendarResponse<Anime, Episode>>() {
      @Override public void onResponse(CalendarResponse<Anime, Episode> response) {
        ref.set(response);
      }
    }, null, this);
    // Polls at most 500 times with 10 ms sleeps, about five seconds. If no response came,
    // ref.get() is null and the next line fails with an exception.
    for (int i = 0; i < 500 && ref.get() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return ref.get().getCalendar();
  }
}
