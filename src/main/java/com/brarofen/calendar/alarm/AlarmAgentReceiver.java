/*
 * A broadcast receiver base that, on a pool thread, fires the operation of the Alarm carried in
 * the intent. It then moves a repeating alarm's saved trigger time past now, or deletes a one-shot
 * alarm from storage. Subclasses can override sendAlarmIntent to handle late deliveries.
 */
package com.brarofen.calendar.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class AlarmAgentReceiver extends BroadcastReceiver {

  /**
   * Each receiver instance has its own cached pool; because the work is queued there, onReceive
   * returns at once.
   */
  private ExecutorService executor = Executors.newCachedThreadPool();
  private static final String className = AlarmAgentReceiver.class.getName();

  @Override
  public void onReceive(final Context context, final Intent intent) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final Alarm alarm = intent == null ? null : (Alarm) intent.getSerializableExtra("alarm");
        // alarms delivered more than ten minutes late go through the overridable handler
        if (System.currentTimeMillis() - alarm.getTriggerAtMillis() > TimeUnit.MINUTES.toMillis(10)) {
          sendAlarmIntent(context.getApplicationContext(), alarm);
        } else {
          try {
            // CanceledException is ignored, so the saved alarm is still updated below.
            alarm.getOperation(context.getApplicationContext()).send();
          } catch (PendingIntent.CanceledException e) {
          }
        }
        if (!(alarm.getAlarmType() == Alarm.ALARM_ONLY_ONCE) && !(alarm.getAlarmType() == Alarm.ALARM_EXACT_ONLY_ONCE)) {
          long triggerTime = alarm.getTriggerAtMillis();
          // Steps forward in whole intervals until the time passes now; for example, trigger 1000,
          // interval 600 and now 2500 give 1600, 2200, then 2800, which is saved.
          while (System.currentTimeMillis() > triggerTime) {
            triggerTime = triggerTime + alarm.getIntervalMillis();
          }
          alarm.setTriggerAtMillis(triggerTime);
          AlarmManager.saveAlarm(context.getApplicationContext(), alarm);
        } else {
          AlarmManager.removeAlarm(context.getApplicationContext(), alarm);
        }
      }
    });

  }

  /**
   * Default late handling sends the operation just as a timely alarm would.
   */
  public void sendAlarmIntent(Context context, Alarm alarm) {
    try {
      alarm.getOperation(context).send();
    } catch (PendingIntent.CanceledException e) {
    }
  }

}
