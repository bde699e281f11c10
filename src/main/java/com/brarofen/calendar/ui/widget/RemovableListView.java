/*
 * Extends ListView, passing each constructor straight through, and keeps an OnItemRemoveListener
 * set by the caller along with a decelerate interpolator and a map from Long ids to Integer
 * positions.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import java.util.HashMap;

public class RemovableListView extends ListView {
  private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
  private OnItemRemoveListener itemRemoveListener;

  private HashMap<Long, Integer> idToPosition = new HashMap<>();

  public RemovableListView(Context context) {
    super(context);
  }

  public RemovableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RemovableListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
    this.itemRemoveListener = onItemRemoveListener;
  }

  /**
   * A marker type with no methods.
   */
  public interface OnItemRemoveListener {
  }
}
