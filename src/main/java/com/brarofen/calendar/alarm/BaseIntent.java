/*
 * A serializable intent recipe made of a target class name and an optional action, turned into an
 * explicit Intent on demand. Only the class name is stored, and getIntent looks the class up again
 * by that name.
 */
package com.brarofen.calendar.alarm;

import android.content.Context;
import android.content.Intent;

public class BaseIntent implements WrapperIntent {

  private static final long serialVersionUID = 0L;
  private String className;
  private String action;

  public void setClass(Class<?> clazz) {
    this.className = clazz.getName();
  }

  public void setAction(String action) {
    this.action = action;
  }

  @Override
  public Intent getIntent(Context context) {
    Intent intent = new Intent();
    try {
      // If the class cannot be loaded, the result is null rather than an exception.
      intent.setClass(context, Class.forName(className));
      if (action != null) {
        intent.setAction(action);
      }
      return intent;
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

}
