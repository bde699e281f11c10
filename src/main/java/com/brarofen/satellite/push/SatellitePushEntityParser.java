/*
 * Bridges push notification and redirect entities to the Android UI: each call first goes to a
 * DefaultPushEntityParser built in the constructor, and this class adds behaviour around it. The
 * constructor registers the instance in that parser's consumer list, so the default parser keeps a
 * reference back to it. A redirect opens its http(s) URL in an external viewer only when the
 * default parser reports flag 0. showNotification builds, posts and logs a system notification
 * whose tap is routed through PushService.
 */
package com.brarofen.satellite.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brarofen.notification.NotificationManager;
import com.brarofen.push.DefaultPushEntityParser;
import com.brarofen.push.PushEntityConsumer;
import com.brarofen.push.PushEntityParser;
import com.brarofen.push.PushIconDownloader;
import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.satellite_sdk.R;

import java.util.Random;

@SuppressWarnings("unused")
public class SatellitePushEntityParser implements PushEntityConsumer, PushEntityParser
{

    private final Context context;
    private String srcChannel;
    private DefaultPushEntityParser defaultParser;

    public SatellitePushEntityParser(Context context, String srcChannel)
    {
        this.context = context;
        this.srcChannel = srcChannel;
        defaultParser = new DefaultPushEntityParser(context, srcChannel,
                                                    new DefaultDownloadHandler(context));
        // The consumers list belongs to the default parser, so the add is done while holding that
        // list's own monitor.
        synchronized (defaultParser.consumers)
        {
            defaultParser.consumers.add(this);
        }
    }

    @Override
    public final boolean handleNotification(PushEntityV1.Notification msg)
    {
        return defaultParser.handleNotification(msg);
    }

    @Override
    public final int handleRedirect(PushEntityV1.Redirect redirect)
    {
        // The URL is tried only when the default parser returned exactly 0, and any nonzero flag
        // is passed back untouched; if the URL opens, bit 4 is OR-ed in, so 0 becomes 4.
        int flag = defaultParser.handleRedirect(redirect);
        if (flag == 0
            && !TextUtils.isEmpty(redirect.getUrl()))
        {
            boolean urlOpened = handleRedirectUrl(redirect.getUrl());
            if (urlOpened)
                flag |= 4;
        }
        return flag;
    }

    // Opens http(s) redirect urls in an external viewer.
    private boolean handleRedirectUrl(String redirectUrl)
    {
        if (TextUtils.isEmpty(redirectUrl)) return false;
        if (!redirectUrl.startsWith("http://")
            && !redirectUrl.startsWith("https://")) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public final void showNotification(PushEntityV1.Notification msg)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(msg.getTitle()).setSmallIcon(R.drawable.stat_icon)
            .setContentText(msg.getDesc()).setAutoCancel(true);
        String url = msg.getIcon();
        if (!TextUtils.isEmpty(url))
        {
            PushIconDownloader pushIconDownloader = new PushIconDownloader(context, url);
            // download() hands back the bitmap directly, so this method waits for the fetch; a
            // null bitmap leaves only the small icon.
            Bitmap bitmap = pushIconDownloader.download();
            if (bitmap != null)
            {
                builder.setLargeIcon(bitmap);
                // The cached icon file is deleted once the Bitmap holds the image, and the checks
                // skip a null, missing or directory path.
                if (pushIconDownloader.iconFile != null && pushIconDownloader.iconFile.exists()
                    && pushIconDownloader.iconFile.isFile())
                {
                    pushIconDownloader.iconFile.delete();
                }
            }
        }
        if (msg.getRedirect() != null)
        {
            PushEntityV1.Redirect redirect = msg.getRedirect();
            Intent subIntent =
                PushService.createRedirectIntent(context, redirect, srcChannel);
            // A random request code keeps each PendingIntent distinct, because Android otherwise
            // reuses a matching earlier one; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getService(context,
                                                                   new Random().nextInt(),
                                                                   subIntent,
                                                                   PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager =
            new com.brarofen.satellite.notification.NotificationManager(context, SatelliteSDK.sdkSource);
        // The id is 100081 plus the low 12 bits of the clock, so it falls between 100081 and
        // 104176; for example, millis ending in 0x123 give 100081 + 291 = 100372.
        int id =
            100000 + 81 + (int) (System.currentTimeMillis() & 0xfff);
        Notification notification = builder.getNotification();
        // This local srcChannel comes from the message and is used for wrapping and logging, while
        // the constructor's field went into the redirect intent.
        String srcChannel = msg.getSrcChannel();
        Notification newNotification =
            notificationManager.wrapContentIntent(notification, srcChannel);
        // The wrapped notification is posted under the tag "PUSH_NOTIFY", but the log call
        // receives the unwrapped original.
        notificationManager.systemManager.notify("PUSH_NOTIFY", id, newNotification);
        notificationManager.logNotification(notification, "notify notification", srcChannel);
    }

}
