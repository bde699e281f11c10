package com.brarofen.calendar.ui.activity;

import android.app.Activity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finding the action bar items of a screen, as a user sees and taps them.
 */
public final class ScreenTestSupport {

  private ScreenTestSupport() {
  }

  /** The action bar's view of the menu item, or null when the item is not shown. */
  public static ActionMenuItemView actionItem(Activity activity, int itemId) {
    return find(activity.getWindow().getDecorView(), itemId);
  }

  private static ActionMenuItemView find(View view, int itemId) {
    if (view instanceof ActionMenuItemView && view.isShown()
        && ((ActionMenuItemView) view).getItemData().getItemId() == itemId) {
      return (ActionMenuItemView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        ActionMenuItemView found = find(group.getChildAt(i), itemId);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
