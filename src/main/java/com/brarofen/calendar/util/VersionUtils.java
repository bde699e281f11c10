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
          getPackageInfo(context.getPackageName(), 16384);
      int versionCode = packageInfo.versionCode;
      int currentVersion = PreferenceUtils.getInt("key_old_version_code");
      if (versionCode > currentVersion) {
        listener.onVersionUpdated(currentVersion, versionCode);
        PreferenceUtils.putInt("key_old_version_code", versionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
      return;
    }
  }
}
