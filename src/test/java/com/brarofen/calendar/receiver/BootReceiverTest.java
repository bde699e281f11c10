/*
 * Checks that a BOOT_COMPLETED broadcast re-arms the app's daily alarm after it has been
 * cancelled, and that it starts CalendarSyncService with the "sync" action. The daily alarm is
 * found among the alarms Robolectric records by its one-day repeat interval. The test expects the
 * app's own start to have armed that alarm already.
 */
package com.brarofen.calendar.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarofen.calendar.service.CalendarSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

  /** After a reboot has cleared the system alarms, the saved timetable alarm is armed again. */
  @Test
  public void bootReArmsSavedAlarmsAndStartsSync() {
    Application app = RuntimeEnvironment.getApplication();
    AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    ShadowAlarmManager systemAlarms = shadowOf(am);
    // The alarm armed at app start is kept so its trigger time can be compared after boot.
    // Cancelling it clears it, as a reboot would.
    ShadowAlarmManager.ScheduledAlarm timetable = dailyAlarm(systemAlarms);
    am.cancel(timetable.operation);
    assertNull(dailyAlarm(systemAlarms));
    // Draining the queue of started services ensures the service read after the broadcast is one
    // the boot started.
    while (shadowOf(app).getNextStartedService() != null) {
      // drops the services the app start itself started
    }

    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();

    ShadowAlarmManager.ScheduledAlarm rearmed = dailyAlarm(systemAlarms);
    // The re-armed alarm must fire at the same time as the one cancelled.
    assertEquals(timetable.triggerAtTime, rearmed.triggerAtTime);
    assertEquals(AlarmManager.INTERVAL_DAY, rearmed.interval);
    Intent sync = shadowOf(app).getNextStartedService();
    assertEquals(CalendarSyncService.class.getName(), sync.getComponent().getClassName());
    assertEquals("sync", sync.getAction());
  }

  /**
   * Returns the first recorded alarm that repeats daily, or null if there is none.
   */
  private static ShadowAlarmManager.ScheduledAlarm dailyAlarm(ShadowAlarmManager systemAlarms) {
    for (ShadowAlarmManager.ScheduledAlarm armed : systemAlarms.getScheduledAlarms()) {
      if (armed.interval == AlarmManager.INTERVAL_DAY) {
        return armed;
      }
    }
    return null;
  }
}
