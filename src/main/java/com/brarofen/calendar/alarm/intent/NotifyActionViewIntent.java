/*
 * Notification intent recipe that also carries a second WrapperPendingIntent under sub_action,
 * next to the title, content and main action added by NotifyIntent.
 */
package com.brarofen.calendar.alarm.intent;

import android.content.Context;
import android.content.Intent;

import com.brarofen.calendar.alarm.WrapperPendingIntent;

public class NotifyActionViewIntent extends NotifyIntent {

private static final long serialVersionUID = 0L;
  
  private WrapperPendingIntent subAction;
  
  public void setSubAction(WrapperPendingIntent action){
    this.subAction = action;
  }
  
  @Override
  public Intent getIntent(Context context) {
    Intent intent = super.getIntent(context);
    intent.putExtra("sub_action", subAction);
    return intent;
  }
  
}
