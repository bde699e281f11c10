/*
 * Turns decoded push entities into device actions. A "notify" notification first has its icon
 * fetched into a local file on the calling thread, then showNotification is posted for every
 * consumer onto the main looper. A redirect may pass a download to a type-specific or default
 * handler and may build and fire an Android intent from the payload, with the outcomes packed into
 * bit flags. Iteration over consumers holds the lock on the list itself.
 */
package com.brarofen.push;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.satellite.push.DefaultDownloadHandler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultPushEntityParser implements PushEntityParser {

  private final Context context;

  private String source;
  private Map<String, PushEntityParser.DownloadHandler> downloadHandlers;
  private final DownloadHandler defaultDownloadHandler;
  public List<PushEntityConsumer> consumers;

  /**
   * Bound to the main looper so consumer callbacks run on the UI thread whatever thread calls in.
   */
  private Handler handler;

  public DefaultPushEntityParser(Context context, String source,
      DefaultDownloadHandler downloadHandler) {
    this.handler = new Handler(Looper.getMainLooper());
    this.context = context;
    this.source = source;
    this.defaultDownloadHandler = downloadHandler;

    this.downloadHandlers = new HashMap<String, DownloadHandler>();

    consumers = new ArrayList<PushEntityConsumer>();
  }

  @Override
  public final boolean handleNotification(final PushEntityV1.Notification notification) {
    String type = notification.getType();
    if ("notify".equals(type)) {
      synchronized (consumers) {
        String icon = notification.getIcon();
        // The download blocks while the consumers lock is held, so consumers are notified only
        // after the file is written or the attempt fails.
        if (!TextUtils.isEmpty(icon)) {
          PushIconDownloader downloader =
              new PushIconDownloader(context, icon);
          if (URLUtil.isValidUrl(icon)) {
            InputStream in = null;
            FileOutputStream out = null;
            try {
              in = new URL(icon).openStream();
              out = new FileOutputStream(downloader.iconFile);
              byte[] buffer = new byte[1024];
              int len;
              // read returns -1 at end of stream; an I/O error may leave a partial or empty file,
              // and consumers are still notified.
              while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, len);
              }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
              // Each stream is closed in its own try so a failing close of one still lets the
              // other close.
              try {
                if (in != null) {
                  in.close();
                }
              } catch (IOException ignored) {
              }
              try {
                if (out != null) {
                  out.close();
                }
              } catch (IOException ignored) {
              }
            }
          }
        }

        for (final PushEntityConsumer consumer : consumers) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              consumer.showNotification(notification);
            }
          });
        }
      }
    } else if ("tip".equals(type)) {
      synchronized (consumers) {
        for (final PushEntityConsumer consumer : consumers) {
          handler.post(new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      }
    } else if ("msg".equals(type)) {
      synchronized (consumers) {
        for (final PushEntityConsumer consumer : consumers) {
          handler.post(new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      }
    }
    // Returns true for every type, including unrecognised or null ones.
    return true;
  }

  /**
   * Builds an Android intent from the payload and starts it as the target kind; returns true only
   * when the start call returns without throwing.
   */
  private boolean launchIntent(PushEntityV1.Intent intent) {
    android.content.Intent androidIntent = new android.content.Intent();
    if (!TextUtils.isEmpty(intent.getComponent())) {
      androidIntent.setComponent(ComponentName.unflattenFromString(intent
          .getComponent()));
    }

    androidIntent.setAction(intent.getAction());
    if (!TextUtils.isEmpty(intent.getCategory())) {
      androidIntent.addCategory(intent.getCategory());
    }

    Uri data = null;
    String type = null;
    if (!TextUtils.isEmpty(intent.getData())) {
      data = Uri.parse(intent.getData());
    }
    if (!TextUtils.isEmpty(intent.getType())) {
      type = intent.getType();
    }
    // setData clears any type and setType clears any data, so when both are present they must go
    // through setDataAndType.
    if (data != null && type != null) {
      androidIntent.setDataAndType(data, type);
    } else if (data != null) {
      androidIntent.setData(data);
    } else if (type != null) {
      androidIntent.setType(type);
    }

    if (intent.getExtras() != null) {
      for (PushEntityV1.Intent.Extra extra : intent.getExtras()) {
        // Extra types match case-insensitively and default to string; unknown types are skipped.
        // Numbers are parsed outside the try below, so a malformed value throws
        // NumberFormatException out to the caller.
        String extraType =
            extra.getType() == null ? "string" : extra
                .getType().toLowerCase();
        if ("string".equals(extraType)) {
          androidIntent.putExtra(extra.getKey(), extra.getValue());
        } else if ("int".equals(extraType)) {
          androidIntent.putExtra(extra.getKey(),
              Integer.valueOf(extra.getValue()));
        } else if ("double".equals(extraType)) {
          androidIntent.putExtra(extra.getKey(),
              Double.valueOf(extra.getValue()));
        } else if ("boolean".equals(extraType)) {
          androidIntent.putExtra(extra.getKey(),
              Boolean.valueOf(extra.getValue()));
        } else if ("long".equals(extraType)) {
          androidIntent.putExtra(extra.getKey(),
              Long.parseLong(extra.getValue()));
        }
      }
    }
    // Target defaults to activity; any value other than activity, service or broadcast launches
    // nothing and returns false.
    String target =
        intent.getTarget() == null ? "activity" : intent
            .getTarget().toLowerCase();
    try {
      if ("activity".equals(target)) {
        // NEW_TASK is required when starting an activity from a non-activity context; launch_from
        // is added only if the payload did not set it.
        androidIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!androidIntent.hasExtra("launch_from")) {
          androidIntent.putExtra("launch_from",
              "notification_push");
        }
        context.startActivity(androidIntent);
        return true;
      } else if ("service".equals(target)) {
        context.startService(androidIntent);
        return true;
      } else if ("broadcast".equals(target)) {
        context.sendBroadcast(androidIntent);
        return true;
      }
    } catch (Exception e) {
      // ignore
    }
    return false;
  }

  /**
   * Returns 1 if the download was handled, or'd with 2 if the intent was
   * launched, or zero if neither happened.
   */
  @Override
  public final int handleRedirect(PushEntityV1.Redirect redirect) {
    int bitwiseStatus = 0;
    if (redirect.getDownload() != null) {
      PushEntityV1.Download download = redirect.getDownload();
      String type = download.getType();
      DownloadHandler downloadHandler = downloadHandlers.get(type);
      // A handler registered for the download type wins, else the default is used; with neither,
      // the download counts as unhandled. HashMap accepts a null type as a key. A handled download
      // plus a launched intent gives 1 | 2 = 3.
      boolean downloadHandled =
          downloadHandler == null && defaultDownloadHandler == null ? false
              : (downloadHandler == null ? defaultDownloadHandler
                  : downloadHandler).handleDownload(download);

      if (downloadHandled) {
        bitwiseStatus |= 1;
      }
    }

    if (redirect.getIntent() != null) {
      if (launchIntent(redirect.getIntent())) {
        bitwiseStatus |= 2;
      }
    }
    return bitwiseStatus;
  }


}
