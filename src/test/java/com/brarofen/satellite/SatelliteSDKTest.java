/*
 * Runs the push SDK as the app starts it, against a local push server that is set up once for the
 * class and named through PushService.SERVER_PROPERTY. Tests start services with Robolectric
 * controllers, using the intents and alarms that app start recorded where needed. They observe the
 * results through the shadow notification manager, started activities and ShadowLog lines. Network
 * traffic runs on other threads, so every wait goes through await, which idles the main looper
 * between probes until a value shows up.
 */
package com.brarofen.satellite;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarofen.calendar.service.AlarmService;
import com.brarofen.calendar.service.CalendarNotificationService;
import com.brarofen.satellite.log.LogHelper;
import com.brarofen.satellite.push.PushService;
import com.brarofen.stub.PushServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK as the app starts it, against the stub push server. */
@RunWith(RobolectricTestRunner.class)
public class SatelliteSDKTest {
  private static final String URL = "https://example.com/anime/5";
  private static final String PUSH = "{\"msgType\":0,\"srcChannel\":\"cal\",\"callback\":{\"id\":\"p1\"},"
      + "\"notification\":{\"type\":\"notify\",\"title\":\"New episode\",\"desc\":\"Tonight\","
      + "\"redirect\":{\"url\":\"" + URL + "\"}}}";
  /**
   * Shared by all tests. The retry test points the property elsewhere for a while and then
   * restores this server's port.
   */
  private static PushServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    // the server pushes the same entity twice after each login
    server = PushServer.start(0, Arrays.asList(PUSH, PUSH));
    // PushService reads the server address from this property.
    System.setProperty(PushService.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
  }

  @AfterClass
  public static void stopServer() throws Exception {
    System.clearProperty(PushService.SERVER_PROPERTY);
    server.stop();
  }

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void startShowsThePushOnceAndItsTapOpensTheUrl() throws Exception {
    ServiceController<PushService> push =
        Robolectric.buildService(PushService.class, nextStartedService(PushService.class)).create()
            .startCommand(0, 1);
    // The first notification appears once the server's push has been received and handled.
    Notification notification = await(() -> notifications().isEmpty() ? null : notifications().get(0));
    assertEquals("New episode", notification.extras.getString(Notification.EXTRA_TITLE));
    // Waits for the second "handled push" log line, so the repeated push has been handled too
    // before the notifications are counted.
    await(() -> ShadowLog.getLogsForTag("PushService").stream()
        .filter(item -> item.msg.startsWith("handled push")).skip(1).findFirst().orElse(null));
    assertEquals("the repeat is dropped", 1, notifications().size());

    // the tap goes through the app's notification service, then to the push service's redirect
    Robolectric.buildIntentService(CalendarNotificationService.class,
        shadowOf(notification.contentIntent).getSavedIntent()).handleIntent();
    // Delivered as the second start command, the redirect opens a view intent for the pushed url.
    push.withIntent(nextStartedService(PushService.class)).startCommand(0, 2);
    Intent viewer = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals(URL, viewer.getDataString());
    push.destroy();
  }

  @Test
  public void refusedConnectionIsRetriedLater() throws Exception {
    int closedPort;
    // Binding port 0 takes a free port, and closing the socket leaves nothing listening there, so
    // connecting is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    System.setProperty(PushService.SERVER_PROPERTY, "127.0.0.1:" + closedPort);
    ServiceController<PushService> push;
    try {
      // Built without an intent, so only the property decides where it connects.
      push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
      await(() -> ShadowLog.getLogsForTag("PushService").stream()
          .filter(item -> item.msg.startsWith("connecting again")).findFirst().orElse(null));
    } finally {
      // Restored in finally, so that the retry and later tests reach the running server even if
      // the wait times out.
      System.setProperty(PushService.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }
    // Advancing the main looper clock by the retry delay runs the scheduled reconnect, which now
    // reaches the server and gets a notification.
    shadowOf(Looper.getMainLooper()).idleFor(PushService.RETRY_DELAY, TimeUnit.MILLISECONDS);
    await(() -> notifications().isEmpty() ? null : notifications().get(0));
    push.destroy();
  }

  @Test
  public void alarmServiceLogsTheActiveEventOnceIn11Hours() throws Exception {
    Intent alarmIntent = null;
    for (ShadowAlarmManager.ScheduledAlarm alarm :
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
      // Alarms without a PendingIntent are skipped, and the last alarm aimed at AlarmService wins.
      Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
      if (intent != null && intent.getComponent() != null
          && AlarmService.class.getName().equals(intent.getComponent().getClassName())) {
        alarmIntent = intent;
      }
    }
    assertNotNull("start armed the app's alarm service", alarmIntent);
    ServiceController<AlarmService> alarmService =
        Robolectric.buildService(AlarmService.class, alarmIntent).create().startCommand(0, 1);
    // The first start logs one active line.
    assertEquals(1, activeLines());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    // Fifteen seconds of looper time let the service's checker call back and stop the service.
    assertTrue("stops once its checker called back", shadowOf(alarmService.get()).isStoppedBySelf());

    alarmService.startCommand(0, 2);
    // A second start right away logs nothing new, because the last active time is recent.
    assertEquals(1, activeLines());
    app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
        .putLong("last_active_time", System.currentTimeMillis() - 11 * 3600 * 1000L - 1).commit();
    alarmService.startCommand(0, 3);
    assertEquals(2, activeLines());
  }

  private int activeLines() {
    int lines = 0;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogHelper.TAG)) {
      // ShadowLog keeps lines for the whole test, so this counts every active line with the app's
      // source logged so far.
      if (item.msg.startsWith("active ") && item.msg.contains("source=cal")) {
        lines++;
      }
    }
    return lines;
  }

  private List<Notification> notifications() {
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications();
  }

  private Intent nextStartedService(Class<?> service) throws Exception {
    return await(() -> {
      Intent intent = shadowOf(app).getNextStartedService();
      // Started services of other classes are taken off the queue and dropped. If none matches,
      // null makes await try again.
      while (intent != null && !service.getName().equals(intent.getComponent().getClassName())) {
        intent = shadowOf(app).getNextStartedService();
      }
      return intent;
    });
  }

  /** Runs the main looper until the probe gives a value; network threads deliver meanwhile. */
  static <T> T await(Callable<T> probe) throws Exception {
    // At most 800 rounds with 25 ms sleeps, about 20 seconds, before the AssertionError.
    for (int i = 0; i < 800; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      T value = probe.call();
      if (value != null) {
        return value;
      }
      Thread.sleep(25);
    }
    throw new AssertionError("timed out");
  }
}
