/*
 * Relays notification taps: buildClickIntent wraps an original PendingIntent in an intent aimed at
 * this service, and on a tap onHandleIntent, on the worker thread, sends the original and logs the
 * click once sending finishes. Subclasses can aim the wrapper at themselves through
 * getServiceClass and record clicks through logClick.
 */
package com.brarofen.notification;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Random;

public class NotificationService extends IntentService {

  public NotificationService(String name) {
    super(name);
  }

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }
  
  private static final String ACTION = "com.brarofen.notification";

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) return;
    String action = intent.getAction();
    if (action != null && action.equals(ACTION)) {
      String packageName = intent.getStringExtra(INTENT_PACKAGE_NAME);
      // Only intents carrying this app's own package name are acted on; others, or ones with no
      // package, are dropped.
      if (TextUtils.isEmpty(packageName) || !packageName.equals(getPackageName())) {
        return;
      }
      PendingIntent pendingIntent = intent.getParcelableExtra(INTENT_ORIGIN_PENDING_INTENT);
      if (pendingIntent == null) return;
      final String notificationType = intent.getStringExtra(INTENT_NOTIFICATION_TYPE);
      try {
        pendingIntent.send(0, new PendingIntent.OnFinished() {
          @Override
          public void onSendFinished(PendingIntent pendingIntent, Intent fillInIntent,
              int resultCode, String resultData, Bundle resultExtras) {
            // Position is 0 here; the click is logged only after the send completes, and a
            // canceled original is neither sent nor logged.
            logClick(notificationType, 0);
          }

        }, null);
      } catch (PendingIntent.CanceledException e) {
      }
    }
  }

  private static final String INTENT_BUTTON_TYPE = "button_type";
  private static final String INTENT_ORIGIN_PENDING_INTENT = "origin_pending_intent";
  private static final String INTENT_PACKAGE_NAME = "package_name";
  private static final String INTENT_NOTIFICATION_TYPE = "notification_type";
  
  public final PendingIntent buildClickIntent(Context context, PendingIntent originPendingIntent,
      final String notificationType) {
    Intent intent = new Intent();
    intent.putExtra(INTENT_ORIGIN_PENDING_INTENT, originPendingIntent);
    intent.putExtra(INTENT_BUTTON_TYPE, 0);
    intent.putExtra(INTENT_PACKAGE_NAME, context.getPackageName());
    intent.putExtra(INTENT_NOTIFICATION_TYPE, notificationType);
    intent.setAction(ACTION);
    intent.setClass(context, getServiceClass());

    // A random request code keeps each wrapper distinct; PendingIntents whose request codes match
    // and whose intents differ only in extras count as the same, and FLAG_UPDATE_CURRENT would
    // overwrite the earlier notification's extras.
    return PendingIntent.getService(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public Class<? extends NotificationService> getServiceClass() {
    return NotificationService.class;
  }

  public void logClick(String notificationType, int position) {
  }

}
