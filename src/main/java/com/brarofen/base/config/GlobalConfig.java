package com.brarofen.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Process-wide settings: the application context, set by the Application before anything else,
 * and the debug flag read from the manifest's debuggable attribute.
 */
public class GlobalConfig
{
    private static Context appContext;
    private static boolean debug;

    public static void setAppContext(Context context)
    {
        appContext = context;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    /** Reads the debuggable flag of the application set by {@link #setAppContext(Context)}. */
    public static void init()
    {
        ApplicationInfo info = appContext.getApplicationInfo();
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug()
    {
        return debug;
    }
}
