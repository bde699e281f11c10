/*
 * ActiveLogger runs this through its Executor hook, and each execute() call writes one LogHelper
 * line. The values are read at call time, so source is null until SatelliteSDK.init has run.
 */
package com.brarofen.satellite.log;

import android.content.Context;

import com.brarofen.log.toolkit.ActiveLogger;
import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.satellite.utils.SourceUtils;

import java.util.HashMap;
import java.util.Map;

/** Logs the "active" event, with the SDK source and the app's channel. */
public class ActiveLogExecutor implements ActiveLogger.Executor
{
    private final Context context;

    public ActiveLogExecutor(Context context)
    {
        this.context = context;
    }

    @Override
    public void execute()
    {
        Map<String, String> values = new HashMap<String, String>();
        // When the static field is unset, the line reads "source=null".
        values.put("source", SatelliteSDK.sdkSource);
        values.put("channel", SourceUtils.getChannel(context));
        LogHelper.logEvent("active", values);
    }
}
