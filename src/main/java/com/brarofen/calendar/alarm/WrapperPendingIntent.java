/*
 * A serializable description of a PendingIntent, made of its kind (activity, service or
 * broadcast), a request code and a WrapperIntent. The real PendingIntent is rebuilt from these
 * with FLAG_UPDATE_CURRENT whenever it is asked for.
 */
package com.brarofen.calendar.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class WrapperPendingIntent implements Serializable {

  private static final long serialVersionUID = 0L;

  private int pendingIntentType;
  private int requestCode;
  private WrapperIntent intent;

  public final static int ACTIVITY_INTENT = 0x00;
  public final static int SERVICE_INTENT = 0x01;
  public final static int BROADCAST_INTENT = 0x02;

  public WrapperPendingIntent(int pendingIntentType, int requestCode, WrapperIntent intent) {
    super();
    this.pendingIntentType = pendingIntentType;
    this.requestCode = requestCode;
    this.intent = intent;
  }

  /**
   * Returns the key "<intent filter hash> <request code>", e.g. "12345 7". The filter hash ignores
   * extras, so two recipes that differ only in extras, such as a notification title, share one key
   * when their request codes match.
   */
  public String filterHashCode(Context context) {
    return String.valueOf(intent.getIntent(context).filterHashCode()) + " " + String.valueOf(requestCode);
  }

  public Intent getInent(Context context) {
    return intent.getIntent(context);
  }

  public PendingIntent getPendingInent(Context context) {
    switch (pendingIntentType) {
      case ACTIVITY_INTENT:
        return PendingIntent.getActivity(context, requestCode, intent.getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
      case SERVICE_INTENT:
        return PendingIntent.getService(context, requestCode, intent.getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
      case BROADCAST_INTENT:
        return PendingIntent.getBroadcast(context, requestCode, intent.getIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
      default:
        // Any type other than the three constants fails here.
        throw new AlarmException("Not support PendingIntent type");
    }

  }

}
