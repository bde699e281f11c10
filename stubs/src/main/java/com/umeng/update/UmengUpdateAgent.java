/*
 * Stand-in for the Umeng update agent, written from its callers in this project. An update check
 * reads a small JSON description (version, versionCode, updateLog, path) from the address in the
 * system property "update.url" on a background thread, compares its versionCode with the app's and
 * answers the listener on the main thread: 0 with the update, 1 without, 3 when the description
 * cannot be reached (no network, no address, no server). Ignored versions are remembered in the
 * agent's SharedPreferences; updates are downloaded through DownloadManager into the app's
 * external download directory and installed by opening the APK.
 */
package com.umeng.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs update checks against a JSON description read from the address in the system property
 * update.url, where the Umeng library asks its own service. It reports 0 (update), 1 (no update)
 * or 3 (not reachable) to the listener on the main thread. The check itself runs on a background
 * thread.
 */
public class UmengUpdateAgent {

  public static final String URL_PROPERTY = "update.url";

  private static final String TAG = "UmengUpdateAgent";
  private static final String PREFERENCES = "umeng_update";
  private static final String KEY_IGNORED = "ignored_versions";
  private static final String KEY_LAST_CHECK = "last_check";
  private static final int TIMEOUT_MILLIS = 5000;

  private static boolean updateAutoPopup;
  private static boolean updateCheckConfig;
  private static UmengUpdateListener updateListener;

  static {
    setDefault();
  }

  /**
   * Restores the default settings: the agent pops up found updates itself, checks the app's
   * configuration, and has no listener.
   */
  public static void setDefault() {
    updateAutoPopup = true;
    updateCheckConfig = true;
    updateListener = null;
  }

  public static void setUpdateAutoPopup(boolean autoPopup) {
    updateAutoPopup = autoPopup;
  }

  public static void setUpdateCheckConfig(boolean checkConfig) {
    updateCheckConfig = checkConfig;
  }

  public static void setUpdateListener(UmengUpdateListener listener) {
    updateListener = listener;
  }

  /**
   * Checks for an update at most once a day.
   */
  public static void update(Context context) {
    SharedPreferences preferences = preferences(context);
    long now = System.currentTimeMillis();
    if (now - preferences.getLong(KEY_LAST_CHECK, 0) < DateUtils.DAY_IN_MILLIS) {
      return;
    }
    preferences.edit().putLong(KEY_LAST_CHECK, now).commit();
    forceUpdate(context);
  }

  /**
   * Checks for an update now.
   */
  public static void forceUpdate(Context context) {
    final Context appContext = context.getApplicationContext();
    final UmengUpdateListener listener = updateListener;
    final boolean autoPopup = updateAutoPopup;
    if (updateCheckConfig && appContext.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET)
        != PackageManager.PERMISSION_GRANTED) {
      Log.e(TAG, "android.permission.INTERNET is not declared");
    }
    final Handler handler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        final UpdateResponse response = fetch(appContext);
        final int status;
        if (response == null) {
          status = 3;
        } else if (response.versionCode > versionCode(appContext)) {
          status = 0;
        } else {
          status = 1;
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (status == 0 && autoPopup && !isIgnore(appContext, response)) {
              // Shows the found update only as a Toast. The library's auto popup is an update
              // dialog from which the user can download or ignore the version.
              Toast.makeText(appContext, response.version + "\n" + response.updateLog, Toast.LENGTH_LONG).show();
            }
            if (listener != null) {
              listener.onUpdateReturned(status, status == 0 ? response : null);
            }
          }
        });
      }
    }, TAG).start();
  }

  public static boolean isIgnore(Context context, UpdateResponse response) {
    return preferences(context).getStringSet(KEY_IGNORED, new HashSet<String>()).contains(response.version);
  }

  public static void ignoreUpdate(Context context, UpdateResponse response) {
    SharedPreferences preferences = preferences(context);
    Set<String> ignored = new HashSet<String>(preferences.getStringSet(KEY_IGNORED, new HashSet<String>()));
    ignored.add(response.version);
    preferences.edit().putStringSet(KEY_IGNORED, ignored).commit();
  }

  /**
   * Returns the APK of the update if it has been downloaded, else null.
   */
  public static File downloadedFile(Context context, UpdateResponse response) {
    File file = apkFile(context, response);
    return file.exists() ? file : null;
  }

  public static void startDownload(Context context, UpdateResponse response) {
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(response.path));
    request.setTitle(response.version);
    request.setDescription(response.updateLog);
    request.setMimeType("application/vnd.android.package-archive");
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationUri(Uri.fromFile(apkFile(context, response)));
    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
  }

  public static void startInstall(Context context, File file) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private static UpdateResponse fetch(Context context) {
    String address = System.getProperty(URL_PROPERTY);
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    if (address == null || network == null || !network.isConnected()) {
      return null;
    }
    HttpURLConnection connection = null;
    try {
      URL url = new URL(address);
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      in.close();
      JSONObject json = new JSONObject(out.toString("UTF-8"));
      UpdateResponse response = new UpdateResponse();
      response.version = json.getString("version");
      response.versionCode = json.getInt("versionCode");
      response.updateLog = json.optString("updateLog");
      response.path = new URL(url, json.getString("path")).toString();
      return response;
    } catch (Exception e) {
      Log.w(TAG, "update description not reachable: " + address, e);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private static int versionCode(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }

  private static File apkFile(Context context, UpdateResponse response) {
    File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    return new File(directory, context.getPackageName() + "-" + response.version + ".apk");
  }

  private static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }
}
