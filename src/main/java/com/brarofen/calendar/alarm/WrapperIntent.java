/*
 * A serializable factory that builds an Intent from a Context each time one is needed.
 */
package com.brarofen.calendar.alarm;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public interface WrapperIntent extends Serializable {

  public Intent getIntent(Context context);

}
