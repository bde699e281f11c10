/*
 * Alarm service that reuses the parent's schedule checkers unchanged, declared final so subclasses
 * cannot replace the list.
 */
package com.brarofen.calendar.service;

import java.util.List;

public class AlarmService extends com.brarofen.satellite.alarm.AlarmService {
  @Override
  protected final List<com.brarofen.base.services.AlarmService.ScheduleChecker> getScheduleCheckers() {
    return super.getScheduleCheckers();
  }
}
