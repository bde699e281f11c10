package com.brarofen.satellite.log;

import android.util.Log;

import java.util.Map;

/** Writes the app's events to the Android log, one line per event, all under one tag. */
public class LogHelper
{
    public static final String TAG = "SatelliteLog";

    /** Logs "name key=value key=value ...". */
    public static void logEvent(String name, Map<String, String> values)
    {
        StringBuilder line = new StringBuilder(name);
        for (Map.Entry<String, String> value : values.entrySet())
            line.append(' ').append(value.getKey()).append('=').append(value.getValue());
        Log.i(TAG, line.toString());
    }
}
