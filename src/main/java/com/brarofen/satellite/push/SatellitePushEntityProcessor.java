/*
 * Filters incoming push entities before they reach SatellitePushEntityParser. An entity counts as
 * handled when its message type is in the default processor's supported set. For a PushEntityV1
 * carrying a notification, a six-hour throttle kept in the package's SharedPreferences is checked
 * first, then a duplicate check over callback digests kept in a separate preferences file. A fresh
 * parser gets the notification only when both pass, and debug builds skip both checks.
 */
package com.brarofen.satellite.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.DigestUtils;
import com.google.gson.Gson;
import com.brarofen.push.DefaultPushEntityProcessor;
import com.brarofen.push.PushEntityParser;
import com.brarofen.push.PushEntityProcessor;
import com.brarofen.push.protocol.PushEntityV1;
import com.brarofen.push.protocol.StandardPushEntity;

import java.util.HashSet;

public class SatellitePushEntityProcessor implements PushEntityProcessor
{
    private DefaultPushEntityProcessor defaultProcessor;
    private Context service;
    private static HashSet<String> msgTypes = new HashSet();

    public SatellitePushEntityProcessor(PushService service)
    {
        msgTypes.add("feed");
        // processEntity reads the default processor's supportedMsgTypes, and hasConsumedRecently
        // reads its context.
        defaultProcessor = new DefaultPushEntityProcessor(service, 0, 1, 2);
        this.service = service;
    }

    @Override
    public final boolean processEntity(Context context, StandardPushEntity entity)
    {
        // A null set or an unlisted type returns false; every supported type returns true,
        // including a non-PushEntityV1 that nothing else is done with.
        boolean handled = defaultProcessor.supportedMsgTypes != null
            && defaultProcessor.supportedMsgTypes.contains(entity.getMsgType());
        if (handled)
        {
            if ((entity instanceof PushEntityV1))
            {
                PushEntityV1 pEntity = (PushEntityV1) entity;
                if (pEntity.getNotification() != null)
                {
                    boolean hasNotifiedRecently = false;
                    if (!GlobalConfig.isDebug())
                    {
                        hasNotifiedRecently = hasNotifiedRecently();
                    }
                    // A throttled notification still returns true. Otherwise the current time is
                    // committed before the duplicate check below, so a notification later found to
                    // be a duplicate still starts a new six-hour window.
                    if (hasNotifiedRecently)
                    {
                        return true;
                    } else
                    {
                        long curTime = System.currentTimeMillis();
                        SharedPreferences.Editor edit = service.getSharedPreferences(service.getPackageName(), Context.MODE_PRIVATE)
                            .edit();
                        edit.putLong("notification_last_time", curTime);
                        edit.commit();
                    }
                }
                // The "unknown" fallback only reaches the parser's constructor, while the
                // notification itself receives the raw, possibly null, srcChannel below.
                String from = "unknown";
                if (pEntity.getSrcChannel() != null)
                    from = pEntity.getSrcChannel();

                // Duplicates also return true, and an entity without a notification still passes
                // through this check, which records its callback digest.
                boolean hasConsumedRecently = hasConsumedRecently(pEntity);
                if (hasConsumedRecently)
                {
                    return true;
                } else
                {
                    PushEntityParser parser =
                        new SatellitePushEntityParser(context, from)
                        {
                        };
                    PushEntityV1.Notification notification = pEntity.getNotification();

                    if (notification != null)
                    {
                        notification.setSrcChannel(pEntity.getSrcChannel());
                        parser.handleNotification(notification);
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean hasNotifiedRecently()
    {
        boolean hasNotifiedRecently = false;
        String packageName = service.getPackageName();
        SharedPreferences sharedPreferences =
            service.getSharedPreferences(packageName,
                                  Context.MODE_PRIVATE);
        long lastTime = sharedPreferences.getLong("notification_last_time", 0L);
        // 21600000 ms is six hours; a stored 0, meaning no notification was recorded yet, gives
        // the full clock value as the difference and passes.
        if (System.currentTimeMillis() - lastTime < 21600000L)
        {
            hasNotifiedRecently = true;
        }
        return hasNotifiedRecently;
    }

    // Remembers digests of recent callbacks (at most 330 chars) to drop duplicated pushes.
    private boolean hasConsumedRecently(StandardPushEntity entity)
    {
        // Debug builds neither check nor record digests.
        if (GlobalConfig.isDebug())
            return false;
        StandardPushEntity.Callback callback = entity.getCallback();
        if (callback == null)
            return false;
        // The callback is serialized with Gson before digesting, so two callbacks with identical
        // JSON count as the same message.
        String digest = DigestUtils.digest(new Gson().toJson(callback));
        String recentMessages = defaultProcessor.context
            .getSharedPreferences("com.brarofen.push.config", Context.MODE_PRIVATE)
            .getString("push_recent_messages", "");
        // contains is a substring test on the comma-joined list.
        if (recentMessages.contains(digest))
            return true;
        String messages = recentMessages + digest + ",";
        // Only the newest 330 characters are kept; for example, a 350-character list loses its
        // first 20, so the oldest digests drop first and the cut may fall inside one.
        String trimmed = messages.length() > 330
            ? messages.substring(messages.length() - 330, messages.length()) : messages;
        SharedPreferences.Editor editor = defaultProcessor.context
            .getSharedPreferences("com.brarofen.push.config", Context.MODE_PRIVATE).edit();
        editor.putString("push_recent_messages", trimmed);
        // commit writes synchronously before false is returned, so the next identical callback is
        // caught.
        editor.commit();
        return false;
    }
}
