/*
 * Gives touch feedback by growing the frame to 1.2 times its size over 100ms when pressed and
 * easing back to normal size on release or cancel, then hands each event to the FrameLayout's own
 * handling.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

public class FloatFrameLayout extends FrameLayout {

  public FloatFrameLayout(Context context) {
    this(context, null);
  }

  public FloatFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The animation starts without start(); a later animate call replaces the running scale.
        ViewPropertyAnimator.animate(this).setDuration(100).scaleX(1.2F).scaleY(1.2F)
            .setInterpolator(new DecelerateInterpolator());
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        ViewPropertyAnimator.animate(this).setDuration(100).scaleX(1F).scaleY(1F)
            .setInterpolator(new DecelerateInterpolator());
        break;

      default:
    }
    return super.onTouchEvent(ev);
  }
}
