/*
 * Intent recipe for a notification that adds title, content and a main action extra to the base
 * class-and-action intent.
 */
package com.brarofen.calendar.alarm.intent;

import android.content.Context;
import android.content.Intent;

import com.brarofen.calendar.alarm.BaseIntent;
import com.brarofen.calendar.alarm.WrapperPendingIntent;

public class NotifyIntent extends BaseIntent {

  private static final long serialVersionUID = 0L;

  private String title;
  private String content;
  private WrapperPendingIntent mainAction;

  public void setTitle(String title) {
    this.title = title;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setMainAction(WrapperPendingIntent mainAction) {
    this.mainAction = mainAction;
  }

  @Override
  public Intent getIntent(Context context) {
    Intent intent = super.getIntent(context);
    intent.putExtra("title", title);
    intent.putExtra("content", content);
    // The main action stays a serialized WrapperPendingIntent inside the extra, so the receiver
    // has to call getPendingInent to get a usable PendingIntent. These extras do not change the
    // filter key.
    intent.putExtra("main_action", mainAction);
    return intent;
  }

}
