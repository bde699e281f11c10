/*
 * Installs an app in one of two ways. If a specific client package is installed, it hands that app
 * the package name through a custom-scheme view intent. Otherwise it downloads the APK with the
 * system DownloadManager and opens the package installer when the download finishes. downloadApp
 * enqueues each download and records its id in pendingDownloadIds. The static receiver listens for
 * ACTION_DOWNLOAD_COMPLETE, ignores ids it did not enqueue, and passes the local file of each
 * successful download to installApk. The DownloadManager handle and the id set are static and
 * shared by every call.
 */
package com.brarofen.calendar.util;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.AppInfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AppInstaller {
  /**
   * System DownloadManager, fetched once from the application context when the class loads. The
   * receiver uses it to query the status of finished downloads.
   */
  private static DownloadManager             downloadManager     =
                                                                     (DownloadManager) GlobalConfig.getAppContext()
                                                                                                   .getSystemService(Context.DOWNLOAD_SERVICE);
  /**
   * Ids enqueued by downloadApp whose completion has not yet been handled. Completion broadcasts
   * for any other download are ignored.
   */
  private static Set<Long>                   pendingDownloadIds  = new HashSet<Long>();
  // 开始循环注册下载完成的Receiver，这样就不需要在每个调用这里的地方再去初始化一次了
  private static BroadcastReceiver           downloadReceiver    = new BroadcastReceiver() {
                                                                   @Override
                                                                   public final void onReceive(Context context, Intent intent) {
                                                                     // A missing extra reads as 0 and is then handled
                                                                     // like any other id, that is, dropped unless it is
                                                                     // in the set.
                                                                     long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                                                                     if (!pendingDownloadIds.contains(downloadId))
                                                                       return;

                                                                     // The id is removed before the status is checked, so
                                                                     // each id is handled at most once, and failed
                                                                     // downloads are simply forgotten.
                                                                     pendingDownloadIds.remove(downloadId);

                                                                     Query query = new Query();
                                                                     query.setFilterById(downloadId);
                                                                     Cursor cursor = downloadManager.query(query);
                                                                     // If no row comes back for the id, nothing is
                                                                     // installed. Only STATUS_SUCCESSFUL leads to
                                                                     // installApk.
                                                                     if (cursor.moveToFirst()) {
                                                                       int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                                                       if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                                                         String uri_str = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                                                         installApk(uri_str);
                                                                       }
                                                                     }
                                                                     cursor.close();
                                                                   }
                                                                 };
  private static IntentFilter                downloadIntentFilter;

  static {
    // Registration happens in the static initializer, so the receiver exists only after
    // AppInstaller is first used. Because pendingDownloadIds starts empty, downloads enqueued in
    // an earlier process are never matched.
    downloadIntentFilter =
        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    GlobalConfig.getAppContext().registerReceiver(downloadReceiver, downloadIntentFilter);
  }

  public static void downloadApp(AppInfo appInfo) {
    // When this client package is present, the download is delegated to it through a view intent
    // carrying the target package name and an auto-download flag. Nothing is enqueued here in that
    // case.
    if (CommonUtils.isPackageInstalled(GlobalConfig.getAppContext(), "com.brarofen.phoenix2")) {
      String uri =
          String.format(
              "wandoujia://detail/app/%s#Intent;scheme=wdj;package=com.brarofen.phoenix2;B.phoenix.intent.extra.AUTO_DOWNLOAD=true;end",
              appInfo.getPackageName());
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(uri));
      // NEW_TASK is needed because the activity is started from the application context rather
      // than from an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      GlobalConfig.getAppContext().startActivity(intent);
      return;
    }
    String url = appInfo.getDownloadUrl();
    String contentDisposition = null;
    String filename = appInfo.getName();

    Context context = GlobalConfig.getAppContext();
    Toast.makeText(context, R.string.browser_start_downloading,
        Toast.LENGTH_SHORT).show();
    Uri downloadUri = Uri.parse(url);
    // With no app name, the file name is guessed from the URL, so a URL ending in /foo.apk gives
    // foo.apk. This name is only used for the notification title.
    if (TextUtils.isEmpty(filename))
      filename = URLUtil.guessFileName(url, contentDisposition, MimeTypeMap.getFileExtensionFromUrl(url));

    Request request = new Request(downloadUri);
    request.setTitle(context.getString(R.string.browser_downloading_formatter,
        filename));
    // Media scanning and notify-on-complete visibility are API 11 calls. Older devices keep the
    // default notification behavior.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      request.allowScanningByMediaScanner();
      request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }
    // The file is saved in the public Downloads directory under the URL's last path segment, not
    // under filename. For example, .../files/foo.apk becomes Downloads/foo.apk.
    request.setDestinationInExternalPublicDir(
        Environment.DIRECTORY_DOWNLOADS, downloadUri.getLastPathSegment());
    long enqueueId = downloadManager.enqueue(request);
    // The id is recorded only after enqueue returns, so the receiver can recognise this download's
    // completion.
    pendingDownloadIds.add(enqueueId);
  }

  /**
   * Returns false only if starting the installer throws, for example when no activity handles the
   * APK MIME type. The receiver ignores the result.
   */
  private static boolean installApk(String uri_str) {
    Uri uri;
    if (uri_str.startsWith("file://")) {
      uri = Uri.parse(uri_str);
    } else {
      uri = Uri.fromFile(new File(uri_str));
    }
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      GlobalConfig.getAppContext().startActivity(intent);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

}
