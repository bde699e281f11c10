/*
 * Stops a running list fling by feeding the ListView a synthetic ACTION_DOWN at (0,0), as a finger
 * touch would.
 */
package com.brarofen.calendar.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewUtils {
  @TargetApi(Build.VERSION_CODES.ECLAIR)
  public static void cancelFling(final ListView listview) {
    listview.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(),
        System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f,
        0));
  }
}
