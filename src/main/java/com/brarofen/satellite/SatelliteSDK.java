package com.brarofen.satellite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brarofen.satellite.alarm.AlarmService;
import com.brarofen.satellite.notification.SatelliteNotificationService;
import com.brarofen.satellite.push.PushService;

/**
 * Entry of the satellite SDK: the app's source name, its notification service, its periodic
 * alarm service and the push connection.
 */
public class SatelliteSDK
{
    /** The app's name towards the SDK ("cal"); notifications and logs carry it. */
    public static String sdkSource;

    private static Class<? extends AlarmService> alarmServiceClass;
    private static SatelliteNotificationService notificationService;

    public static void init(Context context, String source)
    {
        sdkSource = source;
    }

    public static void setAlarmServiceClass(Class<? extends AlarmService> serviceClass)
    {
        alarmServiceClass = serviceClass;
    }

    /** Arms the alarm service to run every hour, from now on, and starts the push service. */
    public static void start(Context context)
    {
        PendingIntent operation = PendingIntent.getService(context, 0,
                new Intent(context, alarmServiceClass), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                AlarmManager.INTERVAL_HOUR, operation);
        context.startService(new Intent(context, PushService.class));
    }

    public static void setNotificationService(SatelliteNotificationService service)
    {
        notificationService = service;
    }

    public static SatelliteNotificationService getNotificationService()
    {
        return notificationService;
    }

    /** Keeps the address of the app's user survey in the SDK's preferences. */
    public static void setSurveyUrl(Context context, String url)
    {
        context.getSharedPreferences("satellite_sdk", Context.MODE_PRIVATE).edit()
                .putString("survey_url", url).commit();
    }
}
