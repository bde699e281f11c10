/*
 * Detects that the installed version code has grown since the last run, tells the listener the old
 * and new codes, then stores the new code in preferences.
 */
package com.brarofen.calendar.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtils {

  public static interface OnUpdateListener {
    void onVersionUpdated(int oldVersion, int newVersion);
  }

  public static void checkVersionUpgrade(Context context, OnUpdateListener listener) {
    try {
      PackageInfo packageInfo = context.getPackageManager().
          getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
      int versionCode = packageInfo.versionCode;
      int oldVersionCode = PreferenceUtils.getInt("key_old_version_code");
      // Example: stored 5, installed 6 calls onVersionUpdated(5, 6); an equal or lower code does
      // nothing.
      if (versionCode > oldVersionCode) {
        listener.onVersionUpdated(oldVersionCode, versionCode);
        // Saved after the callback, so if the listener throws, the upgrade is reported again next
        // time.
        PreferenceUtils.putInt("key_old_version_code", versionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
      return;
    }
  }
}
