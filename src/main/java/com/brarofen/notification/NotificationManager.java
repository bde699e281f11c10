/*
 * Wraps a notification's tap intent so taps pass through the notification service, which can log
 * clicks, and records an impression for each wrapped notification through an overridable hook.
 */
package com.brarofen.notification;

import android.app.Notification;
import android.content.Context;

import com.brarofen.satellite.notification.SatelliteNotificationService;

public class NotificationManager {

  public android.app.NotificationManager systemManager;
  private Context context;
  private NotificationService notificationService;

  public NotificationManager(Context context, SatelliteNotificationService notificationService) {
    systemManager = (android.app.NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    this.notificationService = notificationService;
    this.context = context;
  }
  
  public final Notification wrapContentIntent(Notification notification, String type) {
    logNotification(notification, "wrap notification", type);
    // A notification without a content intent is returned unchanged apart from the impression log.
    if (notification.contentIntent != null) {
      notification.contentIntent = notificationService.buildClickIntent(context, notification.contentIntent, type);
    }
    return notification;
  }
  
  public final void logNotification(Notification notification, String where, String type) {
    logImpression(type);
  }
  
  /**
   * Does nothing here; subclasses may override it to record impressions.
   */
  public void logImpression(String type) {
  }

}
