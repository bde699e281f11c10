/*
 * A serializable record of one scheduled alarm: the system alarm type, trigger time, repeat
 * interval, a scheduling-kind code and a wrapped pending intent that is rebuilt from a Context
 * when needed. Being Serializable lets AlarmManager keep it in preferences and pass it as an
 * intent extra to the receiver.
 */
package com.brarofen.calendar.alarm;

import android.app.PendingIntent;
import android.content.Context;

import java.io.Serializable;

public class Alarm implements Serializable {
  private static final long serialVersionUID = 0L;
  
  /**
   * Values for alarmType, which decide how AlarmManager.start re-arms the alarm and whether the
   * receiver reschedules or removes it after it fires.
   */
  public final static int ALARM_ONLY_ONCE = 0;
  public final static int ALARM_EXACT_ONLY_ONCE = 1;
  public final static int ALARM_REPEATING = 2;
  public final static int ALARM_INEXACT_REPEATING = 3;

  /**
   * Passed straight to the platform alarm manager as its alarm type, unlike alarmType, which holds
   * one of the ALARM_ constants.
   */
  private int type;
  private long intervalMillis;
  private long triggerAtMillis;
  private int alarmType;
  private WrapperPendingIntent operation;

  public Alarm() {

  }

  /**
   * One-shot form: intervalMillis stays 0.
   */
  public Alarm(int type, long triggerAtMillis, WrapperPendingIntent operation) {
    super();
    this.type = type;
    this.triggerAtMillis = triggerAtMillis;
    this.operation = operation;
  }

  public Alarm(int type, long triggerAtMillis, long intervalMillis, WrapperPendingIntent operation) {
    super();
    this.type = type;
    this.triggerAtMillis = triggerAtMillis;
    this.intervalMillis = intervalMillis;
    this.operation = operation;
  }

  public int getAlarmType() {
    return alarmType;
  }

  public void setAlarmType(int alarmType) {
    this.alarmType = alarmType;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public long getIntervalMillis() {
    return intervalMillis;
  }

  public void setIntervalMillis(long intervalMillis) {
    this.intervalMillis = intervalMillis;
  }

  public long getTriggerAtMillis() {
    return triggerAtMillis;
  }

  public void setTriggerAtMillis(long triggerAtMillis) {
    this.triggerAtMillis = triggerAtMillis;
  }

  /**
   * Builds a new PendingIntent from the wrapped intent on each call; operation must have been set,
   * or this throws NullPointerException.
   */
  public PendingIntent getOperation(Context context) {
    return operation.getPendingInent(context);
  }

  public void setOperation(WrapperPendingIntent operation) {
    this.operation = operation;
  }
  
  /**
   * Storage key of the alarm, taken from the wrapped intent's filter hash and request code.
   */
  public String filterHashCode(Context context) {
    return operation.filterHashCode(context);
  }

}
