/*
 * Notification intent recipe that adds a longer description extra on top of the title, content and
 * main action set by NotifyIntent.
 */
package com.brarofen.calendar.alarm.intent;

import android.content.Context;
import android.content.Intent;

public class NotifyBigTextIntent extends NotifyIntent {
  
  private static final long serialVersionUID = 0L;
  
  private String description;

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public Intent getIntent(Context context) {
    Intent intent = super.getIntent(context);
    intent.putExtra("description", description);
    return intent;
  }

}
