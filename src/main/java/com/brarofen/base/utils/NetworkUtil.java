package com.brarofen.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Answers about the active network connection. */
public class NetworkUtil
{
    private static NetworkInfo getActiveNetworkInfo(Context context)
    {
        ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context)
    {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The type name of the active network ("WIFI", "MOBILE" ...), or "" when there is none. */
    public static String getNetworkTypeName(Context context)
    {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "" : info.getTypeName();
    }
}
