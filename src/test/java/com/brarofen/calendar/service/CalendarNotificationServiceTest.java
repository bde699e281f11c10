/*
 * Tests that notification taps are routed through CalendarNotificationService. A tapped content
 * intent starts that service, which carries the notification's original PendingIntent in the
 * "origin_pending_intent" extra, sends it, and logs a click. The first test follows this path from
 * an AlarmReceiver broadcast to the opened activity. The second checks that wrapping a later
 * notification leaves an earlier wrapped tap as it was.
 */
package com.brarofen.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarofen.calendar.alarm.WrapperPendingIntent;
import com.brarofen.calendar.alarm.intent.MainActivityIntent;
import com.brarofen.calendar.alarm.intent.NotifyIntent;
import com.brarofen.calendar.receiver.AlarmReceiver;
import com.brarofen.calendar.ui.activity.MainActivity;
import com.brarofen.satellite.log.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationServiceTest {

  /**
   * AlarmReceiver posts the notification of a "send_notification" broadcast; its tap goes through
   * the notification service, which sends the original intent and logs the click.
   */
  @Test
  public void sentNotificationTapOpensItsActionAndIsLogged() {
    Application app = RuntimeEnvironment.getApplication();
    // The main action opens MainActivity at page 1. That page comes back later as the
    // key_page_index extra of the opened activity.
    MainActivityIntent main = new MainActivityIntent();
    main.setClass(MainActivity.class);
    main.setPage(1);
    NotifyIntent notify = new NotifyIntent();
    notify.setClass(AlarmReceiver.class);
    notify.setAction("com.brarofen.calendar.send_notification");
    notify.setTitle("New episodes");
    notify.setContent("Two shows aired today");
    notify.setMainAction(new WrapperPendingIntent(WrapperPendingIntent.ACTIVITY_INTENT, 0, main));

    // NotifyIntent builds the broadcast for AlarmReceiver, and idling the main looper lets the
    // receiver run and post the notification.
    app.sendBroadcast(notify.getIntent(app));
    shadowOf(Looper.getMainLooper()).idle();
    // The posted notification is looked up under id 1.
    Notification posted = shadowOf((NotificationManager) app.getSystemService(
        Context.NOTIFICATION_SERVICE)).getNotification(1);
    assertEquals("New episodes", shadowOf(posted).getContentTitle().toString());
    Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
    assertEquals(CalendarNotificationService.class.getName(), tap.getComponent().getClassName());

    // handleIntent runs the service's work directly on this thread.
    Robolectric.buildIntentService(CalendarNotificationService.class, tap).create().handleIntent();
    // the system reports the finished send to the service's callback
    PendingIntent origin = tap.getParcelableExtra("origin_pending_intent");
    shadowOf(origin).callLastOnFinished(null, 0, null, null);

    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(1, opened.getIntExtra("key_page_index", 0));
    boolean logged = false;
    // The click must be logged under LogHelper.TAG, with a message that starts with
    // notification_click and names the broadcast action.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogHelper.TAG)) {
      logged |= item.msg.startsWith("notification_click")
          && item.msg.contains("com.brarofen.calendar.send_notification");
    }
    assertTrue(logged);
  }

  /** A later wrapped notification leaves the tap of an earlier one as it was. */
  @Test
  public void eachWrappedNotificationKeepsItsOwnTap() {
    Application app = RuntimeEnvironment.getApplication();
    // The manager is built directly on the service's instance, outside any broadcast.
    com.brarofen.notification.NotificationManager manager =
        new com.brarofen.notification.NotificationManager(app, CalendarNotificationService.getInstance());
    Notification first = new Notification();
    // Different request codes and actions keep the two PendingIntents distinct.
    first.contentIntent = PendingIntent.getActivity(app, 1, new Intent("first"), 0);
    Notification second = new Notification();
    second.contentIntent = PendingIntent.getActivity(app, 2, new Intent("second"), 0);
    PendingIntent firstTap = manager.wrapContentIntent(first, "a").contentIntent;
    // If wrapping reused one PendingIntent and replaced its extras, the first tap would now carry
    // "b" and "second". The assertions below rule that out.
    manager.wrapContentIntent(second, "b");
    Intent tap = shadowOf(firstTap).getSavedIntent();
    assertEquals("a", tap.getStringExtra("notification_type"));
    PendingIntent origin = tap.getParcelableExtra("origin_pending_intent");
    assertEquals("first", shadowOf(origin).getSavedIntent().getAction());
  }
}
