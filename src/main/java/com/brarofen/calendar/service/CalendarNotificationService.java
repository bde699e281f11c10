/*
 * Calendar notification service that reports its own class as the service class and refuses
 * binding. getInstance lazily creates one shared instance for callers such as broadcast receivers.
 * That instance is separate from any instance the system creates through the public constructor.
 */
package com.brarofen.calendar.service;

import android.content.Intent;
import android.os.IBinder;

import com.brarofen.notification.NotificationService;
import com.brarofen.satellite.notification.SatelliteNotificationService;

public class CalendarNotificationService extends SatelliteNotificationService {

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  /**
   * Holds the instance built by getInstance; once created, it is returned on every later call.
   */
  private static SatelliteNotificationService instance;

  public CalendarNotificationService() {
    super("Notification-service");
  }

  private CalendarNotificationService(String name) {
    super(name);
  }

  public static SatelliteNotificationService getInstance() {
    if (instance == null) {
      instance = new CalendarNotificationService("Notification-service");
    }
    return instance;
  }

  @Override
  public final Class<? extends NotificationService> getServiceClass() {
    return CalendarNotificationService.class;
  }

  @Override
  public final void logClick(String action, int notificationId) {
    // The parent's click logging runs first, for every action.
    super.logClick(action, notificationId);
    if ("com.brarofen.calendar.timetable".equals(action)) {
    } else if ("com.brarofen.calendar.send_action_notification".equals(action)) {
    } else if ("com.brarofen.calendar.send_expandable_notification".equals(action)) {
    }
  }
}
