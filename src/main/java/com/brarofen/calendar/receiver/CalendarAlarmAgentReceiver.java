/*
 * Alarm agent receiver that keeps the parent's alarm dispatch unchanged and marks it final so
 * further subclasses cannot override it.
 */
package com.brarofen.calendar.receiver;

import android.content.Context;

import com.brarofen.calendar.alarm.Alarm;
import com.brarofen.calendar.alarm.AlarmAgentReceiver;

public class CalendarAlarmAgentReceiver extends AlarmAgentReceiver {
  @Override
  public final void sendAlarmIntent(Context context, Alarm alarm) {
    super.sendAlarmIntent(context, alarm);
  }
}
