package com.brarofen.satellite.notification;

import android.content.Context;

import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.satellite.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/** The notification manager whose impressions go to the SDK's event log, with their source. */
public class NotificationManager extends com.brarofen.notification.NotificationManager
{
    private final String source;

    public NotificationManager(Context context, SatelliteNotificationService notificationService)
    {
        super(context, notificationService);
        this.source = SatelliteSDK.sdkSource;
    }

    /** Uses the notification service given to {@link SatelliteSDK#setNotificationService}. */
    public NotificationManager(Context context, String sdkSource)
    {
        super(context, SatelliteSDK.getNotificationService());
        this.source = sdkSource;
    }

    @Override
    public void logImpression(String type)
    {
        super.logImpression(type);
        Map<String, String> values = new HashMap<String, String>();
        values.put("type", type);
        values.put("source", source);
        LogHelper.logEvent("notification_impression", values);
    }
}
