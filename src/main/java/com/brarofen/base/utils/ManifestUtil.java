package com.brarofen.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil
{
    /** The application's meta-data value under the key, as a string; null when missing. */
    public static String getMetaData(Context context, String key)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null)
                return null;
            Object value = info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }
}
