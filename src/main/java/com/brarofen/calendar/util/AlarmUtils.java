/*
 * Schedules a daily inexact repeating RTC alarm whose pending intent broadcasts the timetable
 * action to AlarmReceiver. The alarm goes through the app's AlarmManager wrapper, which is built
 * with CalendarAlarmAgentReceiver.
 */
package com.brarofen.calendar.util;

import android.content.Context;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.alarm.Alarm;
import com.brarofen.calendar.alarm.AlarmManager;
import com.brarofen.calendar.alarm.BaseIntent;
import com.brarofen.calendar.alarm.WrapperPendingIntent;
import com.brarofen.calendar.receiver.AlarmReceiver;
import com.brarofen.calendar.receiver.CalendarAlarmAgentReceiver;

import java.util.Calendar;

public class AlarmUtils {
  public static void scheduleTimetableAlarm() {
    Context context = GlobalConfig.getAppContext();
    AlarmManager alarmManager = new AlarmManager(context, CalendarAlarmAgentReceiver.class);
    BaseIntent baseIntent = new BaseIntent();
    baseIntent.setClass(AlarmReceiver.class);
    baseIntent.setAction("com.brarofen.calendar.timetable");
    // Broadcast pending intent with request code 0 wrapping the timetable action aimed at
    // AlarmReceiver.
    WrapperPendingIntent wakeUpIntent = new WrapperPendingIntent(WrapperPendingIntent.BROADCAST_INTENT, 0, baseIntent);

    // Starts from now and moves the time to 10:00:00.000 today in the device's default time zone.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 10);
    calendar.set(Calendar.MINUTE, 00);
    calendar.set(Calendar.SECOND, 00);
    calendar.set(Calendar.MILLISECOND, 00);

    // If 10:00 has already passed, the first trigger moves to 10:00 tomorrow. For example, a call
    // at 14:30 gives 10:00 the next day, so the first trigger is not set in the past.
    if (calendar.before(Calendar.getInstance())) {
      calendar.add(Calendar.DATE, 1);
    }

    // repeats once a day
    alarmManager.scheduleInexactRepeating(new Alarm(android.app.AlarmManager.RTC, calendar.getTimeInMillis(),
        android.app.AlarmManager.INTERVAL_DAY, wakeUpIntent));
  }
}
