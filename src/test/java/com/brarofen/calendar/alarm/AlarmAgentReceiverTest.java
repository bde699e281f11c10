/*
 * Robolectric tests of the calendar's AlarmManager, run through the shadow system AlarmManager.
 * They find the alarms it armed, then fire them or hand them to CalendarAlarmAgentReceiver
 * directly. They check the broadcasts sent, the notification posted and what remains in the
 * "private_alarm" preferences. The agent finishes its work on a pool thread, so the tests poll up
 * to 250 times, 20 ms apart (about 5 s), and then idle the main looper to run what was posted
 * there.
 */
package com.brarofen.calendar.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brarofen.calendar.alarm.intent.NotifyIntent;
import com.brarofen.calendar.receiver.AlarmReceiver;
import com.brarofen.calendar.receiver.CalendarAlarmAgentReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Alarms saved by AlarmManager and delivered through CalendarAlarmAgentReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmAgentReceiverTest {
  /**
   * 3,600,000 ms.
   */
  private static final long HOUR = TimeUnit.HOURS.toMillis(1);

  private Application app;
  private ShadowAlarmManager systemAlarms;
  private SharedPreferences saved;
  private long now;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // Read once, because the expected trigger time in the repeating test is computed from it.
    now = System.currentTimeMillis();
    // AsyncTask work runs inline on the calling thread, so it does not need its own wait.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    systemAlarms = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // These are the preferences where alarms are kept, keyed by filterHashCode, and the tests
    // check them for presence or removal.
    saved = app.getSharedPreferences("private_alarm", Context.MODE_PRIVATE);
  }

  /** The daily timetable alarm armed at app start fires its broadcast and stays saved. */
  @Test
  public void timetableAlarmFiresAndStaysSaved() throws Exception {
    // This selects the alarm with a one-day interval whose PendingIntent carries an "alarm" extra.
    ShadowAlarmManager.ScheduledAlarm armed = armedWithInterval(android.app.AlarmManager.INTERVAL_DAY);
    // The extra is the Alarm object, and its trigger time must match the one handed to the system.
    Alarm alarm = (Alarm) shadowOf(armed.operation).getSavedIntent().getSerializableExtra("alarm");
    assertEquals(armed.triggerAtTime, alarm.getTriggerAtMillis());
    // The broadcast count before firing.
    int sentBefore = shadowOf(app).getBroadcastIntents().size();

    systemAlarms.fireAlarm(armed);
    shadowOf(Looper.getMainLooper()).idle();
    for (int i = 0; i < 250 && shadowOf(app).getBroadcastIntents().size() == sentBefore + 1; i++) {
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();

    Intent sent = lastBroadcast();
    assertEquals("com.brarofen.calendar.timetable", sent.getAction());
    assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
    // Being repeating, the alarm keeps its saved entry after delivery.
    assertTrue(saved.contains(alarm.filterHashCode(app)));
  }

  /** A one-shot alarm re-armed by start() after its time is still delivered, then removed. */
  @Test
  public void lateOneShotAlarmIsDeliveredAndRemoved() throws Exception {
    NotifyIntent notify = new NotifyIntent();
    notify.setClass(AlarmReceiver.class);
    notify.setAction("com.brarofen.calendar.send_notification");
    notify.setTitle("Late alarm");
    notify.setContent("delivered anyway");
    // The trigger is an hour in the past, so the alarm is already late when start() re-arms it.
    Alarm alarm = new Alarm(android.app.AlarmManager.RTC, now - HOUR,
        new WrapperPendingIntent(WrapperPendingIntent.BROADCAST_INTENT, 7, notify));
    AlarmManager.saveAlarm(app, alarm);

    AlarmManager manager = new AlarmManager(app, CalendarAlarmAgentReceiver.class);
    manager.start();
    // A one-shot alarm is armed with interval 0, which is how it is found here.
    systemAlarms.fireAlarm(armedWithInterval(0));
    shadowOf(Looper.getMainLooper()).idle();
    String key = alarm.filterHashCode(app);
    // The loop polls until the agent removes the delivered one-shot alarm's entry.
    for (int i = 0; i < 250 && saved.contains(key); i++) {
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(saved.contains(key));
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification posted = shadowOf(nm).getNotification(1);
    assertEquals("Late alarm", shadowOf(posted).getContentTitle().toString());
  }

  /** A late repeating alarm advances by whole intervals until it is after now. */
  @Test
  public void lateRepeatingAlarmAdvancesPastNow() throws Exception {
    BaseIntent timetable = new BaseIntent();
    timetable.setClass(AlarmReceiver.class);
    timetable.setAction("com.brarofen.calendar.timetable");
    // With late = now − 2.5 h and steps of one hour, the trigger moves to −1.5 h, then −0.5 h,
    // then +0.5 h. The first value after now is now + HOUR/2, as asserted.
    long late = now - 5 * HOUR / 2;
    Alarm alarm = new Alarm(android.app.AlarmManager.RTC, late, HOUR,
        new WrapperPendingIntent(WrapperPendingIntent.BROADCAST_INTENT, 8, timetable));
    AlarmManager manager = new AlarmManager(app, CalendarAlarmAgentReceiver.class);
    manager.scheduleInexactRepeating(alarm);

    // This is the intent the system would deliver, taken from the manager's PendingIntent and
    // passed straight to the receiver instead of firing the alarm.
    Intent agentIntent = shadowOf(manager.createPendingIntent(alarm)).getSavedIntent();
    new CalendarAlarmAgentReceiver().onReceive(app, agentIntent);
    // the intent holds this same Alarm, which the pool thread advances before saving it
    Alarm next = awaitSaved(alarm, late);

    assertEquals(now + HOUR / 2, next.getTriggerAtMillis());
    assertTrue(lastBroadcast().getAction().endsWith("timetable"));
  }

  /** Waits for the agent's pool thread to save the alarm with a new trigger time. */
  private Alarm awaitSaved(Alarm alarm, long oldTrigger) throws InterruptedException {
    String key = alarm.filterHashCode(app);
    // The loop polls until the saved trigger time differs from the old one, and returns the last
    // value read even on timeout, so the assertion reports the real time.
    Alarm current = AlarmManager.deserialize(saved.getString(key, null));
    for (int i = 0; i < 250 && current.getTriggerAtMillis() == oldTrigger; i++) {
      Thread.sleep(20);
      current = AlarmManager.deserialize(saved.getString(key, null));
    }
    return current;
  }

  private ShadowAlarmManager.ScheduledAlarm armedWithInterval(long interval) {
    for (ShadowAlarmManager.ScheduledAlarm armed : systemAlarms.getScheduledAlarms()) {
      if (armed.interval == interval && armed.operation != null
          && shadowOf(armed.operation).getSavedIntent().hasExtra("alarm")) {
        return armed;
      }
    }
    throw new AssertionError("no alarm armed with interval " + interval);
  }

  private Intent lastBroadcast() {
    java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // This expects at least one broadcast; with none, get(-1) throws.
    return sent.get(sent.size() - 1);
  }
}
