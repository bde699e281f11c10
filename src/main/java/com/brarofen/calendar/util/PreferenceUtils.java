package com.brarofen.calendar.util;

import android.preference.PreferenceManager;

import com.brarofen.base.config.GlobalConfig;

public class PreferenceUtils
{
  public static String getString2(String key, String defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(
        GlobalConfig.getAppContext()).getString(key, defaultValue);
  }

  public static boolean getBoolean2(String key, boolean defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(
        GlobalConfig.getAppContext()).getBoolean(key, defaultValue);
  }

  public static void putBoolean2(String key, boolean value)
  {
    PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).edit()
        .putBoolean(key, value).commit();
  }

  public static void putInt2(String key, int value)
  {
    PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).edit()
        .putInt(key, value).commit();
  }

  public static int getInt2(String key)
  {
    return PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).getInt(key, -1);
  }

  public static void putLong2(String key, long value)
  {
    PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).edit()
        .putLong(key, value).commit();
  }

  public static long getLong2(String key)
  {
    return PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).getLong(key, 0L);
  }
}
