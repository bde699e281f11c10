/*
 * Drives SatellitePushEntityProcessor with entities built by Gson inside a Robolectric
 * PushService. It counts the notifications held by the shadow NotificationManager. The throttle is
 * steered by writing notification_last_time into the service's shared preferences named after its
 * package. Each test therefore sets the moment the last notification is measured from, rather than
 * waiting hours.
 */
package com.brarofen.satellite.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.push.protocol.PushEntityV1;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The six-hour throttle, the duplicate filter and the debug bypass of both. */
@RunWith(RobolectricTestRunner.class)
public class SatellitePushEntityProcessorTest {
  private PushService service;
  private SatellitePushEntityProcessor processor;

  @Before
  public void setUp() {
    service = Robolectric.buildService(PushService.class).create().get();
    processor = new SatellitePushEntityProcessor(service);
  }

  /**
   * msgType 0 is the type these tests expect to be shown, and 7 stands for one the processor
   * rejects. The id is used as both the callback id and the title, so two pushes built from the
   * same id are identical.
   */
  private static PushEntityV1 push(int msgType, String id) {
    return new Gson().fromJson("{msgType:" + msgType + ",callback:{id:'" + id + "'},"
        + "notification:{type:'notify',title:'" + id + "'}}", PushEntityV1.class);
  }

  private boolean process(String id) {
    return processor.processEntity(service, push(0, id));
  }

  /** Notifications shown so far; a millisecond passes so that the next one gets its own id. */
  private int shown() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications().size();
  }

  /**
   * Backdates the last notification time so that it lies the given number of milliseconds before
   * now. commit() writes synchronously, so the next processEntity call reads the new value.
   */
  private void lastNotifiedAgo(long millis) {
    service.getSharedPreferences(service.getPackageName(), Context.MODE_PRIVATE).edit()
        .putLong("notification_last_time", System.currentTimeMillis() - millis).commit();
  }

  @Test
  public void oneNotificationInSixHours() {
    assertTrue(process("a"));
    assertEquals(1, shown());
    assertTrue("dropped counts as handled", process("b"));
    assertEquals(1, shown());
    // 6 * 3600 * 1000 + 1 = 21,600,001 ms, one millisecond past the six-hour window, so push c is
    // shown.
    lastNotifiedAgo(6 * 3600 * 1000L + 1);
    process("c");
    assertEquals(2, shown());
    // processEntity returns false for type 7, while the throttled push b above returned true.
    assertFalse("unsupported type", processor.processEntity(service, push(7, "d")));
  }

  @Test
  public void samePushIsDroppedAsDuplicate() {
    process("a");
    // Seven hours clears the throttle, so a second push a can only be dropped by the duplicate
    // filter.
    lastNotifiedAgo(7 * 3600 * 1000L);
    assertTrue(process("a"));
    assertEquals(1, shown());
    // Clears the throttle again, so that push b, which differs from a, is shown.
    lastNotifiedAgo(7 * 3600 * 1000L);
    process("b");
    assertEquals(2, shown());
  }

  @Test
  public void debugBuildShowsEveryPush() {
    // The debuggable flag is changed and GlobalConfig.init() is called after each change. The
    // finally block restores both the flag and the config even when an assertion fails.
    service.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    GlobalConfig.init();
    try {
      process("a");
      // shown() is called here only for its one-millisecond idle, so that the second push a gets
      // its own notification id. Its count is not checked.
      shown();
      process("a");
      assertEquals(2, shown());
    } finally {
      service.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
      GlobalConfig.init();
    }
  }
}
