/*
 * On KitKat and later, pads a list's bottom by the navigation bar height when that bar sits at the
 * bottom; otherwise the bottom padding is zero.
 */
package com.brarofen.calendar.util;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class SystemBarUtils {

  public static void applyNavigationBarPadding(FragmentActivity activity,
                                               ListView listView) {
    if (CommonUtils.hasKitKat()) {
      SystemBarTintManager.SystemBarConfig config
          = new SystemBarTintManager(activity).getConfig();
      listView.setPadding(0, 0, 0, config.hasNavigtionBar()
          && config.isNavigationAtBottom()
          ? config.getNavigationBarHeight()
          : 0);
      // Rows still draw into the padding, so they can show under the bar.
      listView.setClipToPadding(false);
    }
  }

}
