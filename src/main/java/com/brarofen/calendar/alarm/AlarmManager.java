/*
 * Wraps the platform alarm manager and keeps every alarm in the private_alarm preferences file.
 * Each Alarm is Java-serialized, Base64-encoded and stored under its filter key, then registered
 * with the system as a broadcast to the receiver class. saveAlarm, removeAlarm and deserialize
 * maintain that store, start reads it back and re-arms each entry by its alarmType, and
 * AlarmAgentReceiver updates or removes entries after each firing.
 */
package com.brarofen.calendar.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class AlarmManager {

  public android.app.AlarmManager systemAlarmManager;
  private Class<?> receiverClass;
  public Context appContext;
  private static final String className = AlarmManager.class.getName();

  /**
   * clazz is the receiver that every broadcast from createPendingIntent is addressed to.
   */
  public AlarmManager(Context context, Class<?> clazz) {
    this.systemAlarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    this.receiverClass = clazz;
    this.appContext = context.getApplicationContext();
  }

  /**
   * Reverses saveAlarm; a null string or any decode or read failure yields null, which start()
   * skips.
   */
  public static Alarm deserialize(String alarmString) {
    if (alarmString != null) {
      byte[] buf = Base64.decode(alarmString.getBytes(), Base64.DEFAULT);
      ByteArrayInputStream bis = new ByteArrayInputStream(buf);
      try {
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (Alarm) ois.readObject();
      } catch (Exception e) {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Entries are keyed by filterHashCode, so saving an alarm with the same intent filter and
   * request code replaces the earlier entry. Any exception is swallowed before commit, which
   * leaves the store unchanged.
   */
  public static void saveAlarm(Context context, Alarm alarm) {
    SharedPreferences sp = context.getSharedPreferences("private_alarm", Context.MODE_PRIVATE);

    try {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      ObjectOutputStream os = new ObjectOutputStream(bs);
      os.writeObject(alarm);
      byte[] buf = bs.toByteArray();
      String alarmString = new String(Base64.encode(buf, Base64.DEFAULT));
      os.close();
      sp.edit().putString(alarm.filterHashCode(context), alarmString).commit();
    } catch (Exception e) {
      return;
    }
  }

  static void removeAlarm(Context context, Alarm alarm) {
    // Deletes only the entry under this alarm's key; any system alarm already registered is not
    // cancelled here.
    context.getSharedPreferences("private_alarm", Context.MODE_PRIVATE).edit().remove(alarm.filterHashCode(context)).commit();
  }

  /**
   * The kind is set before saving so that start() later re-arms this alarm with
   * setInexactRepeating as well.
   */
  public final void scheduleInexactRepeating(Alarm alarm) {
    alarm.setAlarmType(Alarm.ALARM_INEXACT_REPEATING);
    systemAlarmManager.setInexactRepeating(alarm.getType(), alarm.getTriggerAtMillis(), alarm.getIntervalMillis(), createPendingIntent(alarm));
    saveAlarm(appContext, alarm);
  }

  /**
   * Re-arms every alarm saved in the private_alarm preferences, e.g. after a reboot has cleared the
   * system alarms; entries that cannot be read back are skipped. An alarm whose time has passed
   * fires at once and is then delivered as a late one.
   */
  public final void start() {
    Map<String, ?> saved = appContext.getSharedPreferences("private_alarm", Context.MODE_PRIVATE).getAll();
    for (Object alarmString : saved.values()) {
      Alarm alarm = deserialize((String) alarmString);
      if (alarm == null) {
        continue;
      }
      // A saved kind other than the first three constants falls to the inexact repeating branch.
      switch (alarm.getAlarmType()) {
        case Alarm.ALARM_ONLY_ONCE:
          systemAlarmManager.set(alarm.getType(), alarm.getTriggerAtMillis(), createPendingIntent(alarm));
          break;
        case Alarm.ALARM_EXACT_ONLY_ONCE:
          systemAlarmManager.setExact(alarm.getType(), alarm.getTriggerAtMillis(), createPendingIntent(alarm));
          break;
        case Alarm.ALARM_REPEATING:
          systemAlarmManager.setRepeating(alarm.getType(), alarm.getTriggerAtMillis(), alarm.getIntervalMillis(), createPendingIntent(alarm));
          break;
        default:
          systemAlarmManager.setInexactRepeating(alarm.getType(), alarm.getTriggerAtMillis(), alarm.getIntervalMillis(), createPendingIntent(alarm));
      }
    }
  }

  /**
   * Every broadcast uses request code 0, so the data URI carrying the filter key is what keeps
   * alarms with different keys apart; without it they would share one PendingIntent, and
   * FLAG_UPDATE_CURRENT would overwrite one alarm's extras with another's.
   */
  public final PendingIntent createPendingIntent(Alarm alarm) {
    Intent intent = new Intent(appContext, receiverClass);
    intent.setData(Uri.parse("com.brarofen.alarm").buildUpon().appendEncodedPath(alarm.filterHashCode(appContext)).build());
    intent.putExtra("alarm", alarm);
    return PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

}
