/*
 * Extends the base notification service so that each click, after the base class has handled it,
 * also writes a "notification_click" line through LogHelper.
 */
package com.brarofen.satellite.notification;

import com.brarofen.notification.NotificationService;
import com.brarofen.satellite.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/** The notification service whose clicks go to the SDK's event log. */
public class SatelliteNotificationService extends NotificationService
{
    public SatelliteNotificationService(String name)
    {
        super(name);
    }

    @Override
    public void logClick(String notificationType, int position)
    {
        // The base handling runs first, and the log line follows it.
        super.logClick(notificationType, position);
        Map<String, String> values = new HashMap<String, String>();
        values.put("type", notificationType);
        // The event map holds only strings, so the position is written in decimal form.
        values.put("position", String.valueOf(position));
        LogHelper.logEvent("notification_click", values);
    }
}
