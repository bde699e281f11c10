/*
 * Runs CalendarSyncService's "sync" command end to end against CalendarServer. It reads the
 * outcome back from the content provider, the notification manager and the alarm manager. Each
 * test subscribes calendars with CalendarHelper, moves the server clock relative to an episode's
 * start time, and calls runSync, which blocks until a sync observer sees the service stop syncing.
 * Every clock shift is added to clockMoved and undone in tearDown. AsyncTask bodies run inline on
 * the thread that executes them.
 */
package com.brarofen.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;

import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.io.net.CalendarResponse;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.receiver.NotificationReceiver;
import com.brarofen.calendar.ui.activity.EventDetailActivity;
import com.brarofen.calendar.ui.activity.MainActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;
import com.brarofen.stub.CalendarServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The "sync" job run from its start against the stub calendar server.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncServiceTest {
  /**
   * One minute in milliseconds: 60 × 1000 = 60000.
   */
  private static final long MINUTE = 60 * 1000L;

  private Application app;
  private String host;
  /**
   * The sum of every shift this test applied to the server clock.
   */
  private long clockMoved;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    host = "http://127.0.0.1:" + CalendarServer.start(0);
    System.setProperty("calendar.api.host", host);
    // The executor runs each task immediately on the calling thread.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @After
  public void tearDown() throws Exception {
    // Undoing the shifts means the next test starts from the server's unshifted clock.
    CalendarServer.advanceClock(-clockMoved);
    System.clearProperty("calendar.api.host");
  }

  /** First sync: every event stored, aired ones handled, none notifying; next run in 5 minutes. */
  @Test
  public void firstSyncStoresEventsWithoutNotifying() throws Exception {
    // a day before episode 5 airs; episode 4 has aired and the doubled episode 3 is removed
    moveServerClockTo(serverEvents(1002).get(100205L).getStartTime() - 24 * 60 * MINUTE);
    // The calendar is subscribed exactly as the server returns it.
    CalendarHelper.subscribe(serverCalendar(1002));

    runSync();

    // After the first sync, an already aired episode is handled but not notifying, so nothing that
    // aired before subscribing raises a notification.
    Event past = storedEvent(100204);
    assertTrue(past.isHappened() && past.isHandled() && !past.isNotify());
    Event next = storedEvent(100205);
    assertFalse(next.isHappened() || next.isHandled() || next.isNotify());
    // The removed event is not stored at all.
    assertNull(storedEvent(100208));
    assertTrue(notificationManager().getActiveNotifications().length == 0);
    ShadowAlarmManager.ScheduledAlarm nextRun = null;
    // The next sync is the ELAPSED_REALTIME alarm; if there are several, the last one found is
    // used.
    for (ShadowAlarmManager.ScheduledAlarm armed : shadowOf(
        (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      if (armed.type == AlarmManager.ELAPSED_REALTIME) {
        nextRun = armed;
      }
    }
    // The next run is expected 5 × 60000 = 300000 ms after the current elapsed time.
    assertEquals(SystemClock.elapsedRealtime() + 5 * MINUTE, nextRun.triggerAtTime);
    assertEquals("sync", shadowOf(nextRun.operation).getSavedIntent().getAction());
  }

  /**
   * An episode that airs between two syncs gives a single notification: the tap opens its detail,
   * dismissing stops it notifying, play opens the play choice and marks it handled.
   */
  @Test
  public void episodeAiredSinceLastSyncGivesSingleNotification() throws Exception {
    Event episode = serverEvents(1001).get(100107L);
    // One minute before the episode airs, so the first sync stores it as not yet aired.
    moveServerClockTo(episode.getStartTime() - MINUTE);
    CalendarHelper.subscribe(serverCalendar(1001));
    runSync();
    assertFalse(storedEvent(100107).isNotify());

    // Two minutes later on the server clock, the episode has aired since the last sync.
    moveServerClockTo(episode.getStartTime() + MINUTE);
    runSync();

    assertTrue(storedEvent(100107).isNotify());
    Notification notification = notificationManager().getNotification(1);
    assertTrue(shadowOf(notification).getContentTitle().toString().contains("Starlight Patrol"));
    // The tap goes through the notification service, so wrappedIntent unwraps it to the intent it
    // would finally send.
    Intent tap = wrappedIntent(notification);
    assertEquals(EventDetailActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(100107L, ((Event) tap.getSerializableExtra("key_event")).getEventId());

    // The delete intent is a broadcast that runs when the main looper idles. It clears notify
    // without marking the episode handled.
    notification.deleteIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(storedEvent(100107).isNotify());
    assertFalse(storedEvent(100107).isHandled());

    // The first action is play, and its broadcast goes to NotificationReceiver.
    Intent play = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
    assertEquals(NotificationReceiver.class.getName(), play.getComponent().getClassName());
    notification.actions[0].actionIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(storedEvent(100107).isHandled());
    // Play cancels notification 1 and starts PlayInfoActivity.
    assertNull(notificationManager().getNotification(1));
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(PlayInfoActivity.class.getName(), started.getComponent().getClassName());
  }

  /** Episodes of two calendars airing between syncs share one expandable notification. */
  @Test
  public void severalAiredEpisodesShareOneExpandableNotification() throws Exception {
    long dragon = serverEvents(1003).get(100310L).getStartTime();
    long starlight = serverEvents(1001).get(100108L).getStartTime();
    // The clock is set one minute before the earlier start and later one minute after the later
    // start, so both episodes air between the two syncs.
    moveServerClockTo(Math.min(dragon, starlight) - MINUTE);
    CalendarHelper.subscribe(serverCalendar(1001));
    CalendarHelper.subscribe(serverCalendar(1003));
    runSync();

    moveServerClockTo(Math.max(dragon, starlight) + MINUTE);
    runSync();

    Notification notification = notificationManager().getNotification(1);
    assertEquals(1, notificationManager().getActiveNotifications().length);
    assertTrue(shadowOf(notification).getBigText().toString().contains("Dragon Ledger"));
    assertTrue(shadowOf(notification).getBigText().toString().contains("Starlight Patrol"));
    Intent tap = wrappedIntent(notification);
    // With several episodes, the tap opens MainActivity at page 1 with both events in the events
    // extra, instead of one event's detail.
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals(1, tap.getIntExtra("key_page_index", 0));
    assertEquals(2, ((List<?>) tap.getSerializableExtra("events")).size());
  }

  /** A calendar update whose only event change is a withdrawn episode deletes just that one. */
  @Test
  public void calendarUpdateWithOnlyAWithdrawnEpisodeDeletesIt() throws Exception {
    CalendarHelper.subscribe(serverCalendar(1004));
    runSync();
    assertTrue(storedEvent(100403) != null);

    // the server raises the calendar's version and withdraws episode 3 a day after the data loads
    JsonObject data = JsonParser.parseReader(new FileReader(CalendarServer.DEFAULT_DATA)).getAsJsonObject();
    JsonObject calendar = data.getAsJsonArray("calendars").get(3).getAsJsonObject();
    calendar.addProperty("version", 2);
    JsonObject episode = calendar.getAsJsonArray("events").get(2).getAsJsonObject();
    episode.addProperty("remove", true);
    episode.addProperty("updatedDay", 1);
    // The edited JSON goes to a temp file, and the server restarts on it. The restart returns a
    // new port, so the host property is set again.
    File file = File.createTempFile("calendars", ".json");
    FileWriter writer = new FileWriter(file);
    new Gson().toJson(data, writer);
    writer.close();
    CalendarServer.stop();
    try {
      host = "http://127.0.0.1:" + CalendarServer.start(0, file.getPath());
      System.setProperty("calendar.api.host", host);
      moveServerClockTo(serverEvents(1004).get(100401L).getStartTime() - 24 * 60 * MINUTE);

      runSync();

      // Only the withdrawn event is gone; the calendar's other events stay.
      assertNull(storedEvent(100403));
      assertTrue(storedEvent(100401) != null && storedEvent(100402) != null);
    } finally {
      CalendarServer.stop();
    }
  }

  /** Starts the service on "sync" and waits until its worker has merged every calendar. */
  private void runSync() throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    // The observer counts down once it is called while isSyncing reports false.
    Observer observer = (observable, data) -> {
      if (!CalendarSyncService.isSyncing()) {
        done.countDown();
      }
    };
    CalendarSyncService.addSyncObserver(observer);
    Intent intent = new Intent(app, CalendarSyncService.class).setAction("sync");
    // Start id 1 with flags 0 hands the "sync" intent to onStartCommand, as a started service
    // would receive it.
    Robolectric.buildService(CalendarSyncService.class, intent).create().startCommand(0, 1);
    // The test fails if the worker has not finished within 30 seconds.
    assertTrue(done.await(30, TimeUnit.SECONDS));
    // The observer is removed so that a later runSync does not also trigger this latch.
    CalendarSyncService.removeSyncObserver(observer);
    // Runs whatever the worker posted to the main thread before the caller checks results.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void moveServerClockTo(long time) throws Exception {
    // The server's current time is the updateTime of a sync for calendar 0. For example, a target
    // of 1000 with the server at 400 advances the clock by 600.
    long shift = time - JsonParser.parseReader(open("/api/v1/calendars/0/sync"))
        .getAsJsonObject().get("updateTime").getAsLong();
    CalendarServer.advanceClock(shift);
    clockMoved += shift;
  }

  private CalendarResponse<Anime, Episode> serverResponse(long calendarId) throws Exception {
    // maxResults=50 is meant to fit all of a calendar's events on one page.
    return new Gson().fromJson(open("/api/v1/calendars/" + calendarId + "/events?maxResults=50"),
        new TypeToken<CalendarResponse<Anime, Episode>>() {}.getType());
  }

  private com.brarofen.calendar.bean.Calendar serverCalendar(long calendarId) throws Exception {
    return serverResponse(calendarId).getCalendar();
  }

  /**
   * The calendar's events, keyed by eventId.
   */
  private Map<Long, Event> serverEvents(long calendarId) throws Exception {
    Map<Long, Event> events = new HashMap<Long, Event>();
    for (Event event : serverResponse(calendarId).getEvents()) {
      events.put(event.getEventId(), event);
    }
    return events;
  }

  private InputStreamReader open(String path) throws Exception {
    // The response is read as UTF-8.
    return new InputStreamReader(new URL(host + path).openStream(), "UTF-8");
  }

  private Event storedEvent(long eventId) {
    Cursor cursor = app.getContentResolver().query(CalendarContract.Event.eventContentUri
        .buildUpon().appendPath(String.valueOf(eventId)).build(), null, null, null, null);
    // The result is null when the provider has no row for that id.
    Event event = cursor.moveToNext() ? EventFactory.newEvent(cursor) : null;
    cursor.close();
    return event;
  }

  private org.robolectric.shadows.ShadowNotificationManager notificationManager() {
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  /** The intent the notification's wrapped tap sends on. */
  private static Intent wrappedIntent(Notification notification) {
    // The saved intent is the wrapper that starts the service, and the original PendingIntent
    // rides in its origin_pending_intent extra.
    PendingIntent origin = shadowOf(notification.contentIntent).getSavedIntent()
        .getParcelableExtra("origin_pending_intent");
    return shadowOf(origin).getSavedIntent();
  }
}
