/*
 * Static wrappers over the application context's default SharedPreferences. Writes use commit(),
 * which blocks until the value is saved, and its result is ignored.
 */
package com.brarofen.calendar.util;

import android.preference.PreferenceManager;

import com.brarofen.base.config.GlobalConfig;

public class PreferenceUtils
{
  /**
   * Returns defaultValue when the key is missing.
   */
  public static String getString(String key, String defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(
        GlobalConfig.getAppContext()).getString(key, defaultValue);
  }

  public static boolean getBoolean(String key, boolean defaultValue)
  {
    return PreferenceManager.getDefaultSharedPreferences(
        GlobalConfig.getAppContext()).getBoolean(key, defaultValue);
  }

  public static void putBoolean(String key, boolean value)
  {
    PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).edit()
        .putBoolean(key, value).commit();
  }

  public static void putInt(String key, int value)
  {
    PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).edit()
        .putInt(key, value).commit();
  }

  public static int getInt(String key)
  {
    // Returns -1 when the key is missing, so callers cannot tell a missing key from a stored -1.
    return PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).getInt(key, -1);
  }

  public static void putLong(String key, long value)
  {
    PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).edit()
        .putLong(key, value).commit();
  }

  public static long getLong(String key)
  {
    // Returns 0 when the key is missing.
    return PreferenceManager
        .getDefaultSharedPreferences(GlobalConfig.getAppContext()).getLong(key, 0L);
  }
}
