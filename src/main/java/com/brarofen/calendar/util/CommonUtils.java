/*
 * Static helpers for dp-to-pixel conversion, API-level checks, PackageManager lookups, and running
 * an AsyncTask in parallel where the platform allows.
 */
package com.brarofen.calendar.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;

import com.brarofen.calendar.ui.activity.SettingsActivity;

public class CommonUtils {
  public static int dipToPx(float dip) {
    // Uses the system resources' display metrics rather than a context's, and truncates the
    // result. For example, 1.5 dp at density 1.5 gives 2.25, which becomes 2.
    Resources resources = Resources.getSystem();
    float px =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
            resources.getDisplayMetrics());
    return (int) px;
  }

  public static boolean hasHoneycomb() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public static boolean hasKitKat() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  public static String getVersionName(SettingsActivity context) {
    // Returns an empty string if this package's info cannot be found.
    String versionName = "";
    PackageInfo pi;
    try {
      pi =
          context.getPackageManager().getPackageInfo(context.getPackageName(),
              PackageManager.GET_CONFIGURATIONS);
      versionName = pi.versionName;
    } catch (NameNotFoundException e) {
    }
    return versionName;
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    // Any lookup that does not throw NameNotFoundException counts as installed.
    boolean installed = true;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    }
    catch (NameNotFoundException e) {
      installed = false;
    }
    return installed;
  }

  @SuppressLint("NewApi")
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static <Params, Progress, Result> void executeAsyncTask(
      AsyncTask<Params, Progress, Result> asyncTask,
      Params... params) {
    // From API 11, execute() runs tasks one at a time on a single background thread. Passing
    // THREAD_POOL_EXECUTOR explicitly lets tasks run in parallel. On older versions, plain
    // execute() already uses a pool.
    if (hasHoneycomb()) {
      asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    } else {
      asyncTask.execute(params);
    }
  }
}
