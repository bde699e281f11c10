/*
 * Turns an EditText's right-hand compound drawable into a clear button. A text watcher keeps
 * hasText current and refreshes the drawable state, which adds state_empty while there is no text
 * so the drawable's own states can change its look. While there is text, dispatchTouchEvent takes
 * every touch in the strip holding the icon, and a press that both starts and ends there empties
 * the field.
 */
package com.brarofen.calendar.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brarofen.calendar.R;

public class ClearableEditText extends EditText {

  private static final int[] emptyStateSet = {android.R.attr.state_empty};

  private boolean hasText;
  private boolean clearPressed;
  private Drawable clearDrawable;

  public ClearableEditText(Context context) {
    this(context, null);
  }

  public ClearableEditText(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.clearableEditTextStyle);
  }

  public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    Drawable[] drawables = getCompoundDrawables();
    // Indexes 0 to 3 are left, top, right and bottom; a layout that sets any drawable other than
    // drawableRight, or sets none, is rejected.
    if (drawables[0] != null || drawables[1] != null || drawables[2] == null || drawables[3] != null) {
      throw new IllegalStateException("ClearableEditText need only drawableRight");
    }

    clearDrawable = drawables[2];

    addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        hasText = s.length() > 0;
        refreshDrawableState();
      }
    });
    // Text from the layout's attributes was set before the watcher was added.
    hasText = length() > 0;
    refreshDrawableState();
  }

  @Override public void setCompoundDrawables(
      Drawable left, Drawable top, Drawable right, Drawable bottom) {
    if (left != null || top != null || right == null || bottom != null) {
      throw new IllegalStateException("ClearableEditText need only drawableRight");
    }

    clearDrawable = right;

    super.setCompoundDrawables(null, null, clearDrawable, null);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    // A press of the icon counts only for the gesture that began on it.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
      clearPressed = false;
    // The strip is the icon's width inside the right padding: with a 400px width, 16px padding and
    // a 48px icon, any x above 336 counts.
    if (hasText && event.getX() >
        getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          if (isEnabled() && clearPressed)
            setText("");
          break;
        case MotionEvent.ACTION_DOWN:
          if (isEnabled() && hasText)
            clearPressed = true;
          break;
        case MotionEvent.ACTION_CANCEL:
          if (clearPressed)
            clearPressed = false;
          break;
        default:
      }
      // Touches in the strip are consumed and never reach the EditText's own handling; with no
      // text the whole width behaves normally.
      return true;
    }
    return super.dispatchTouchEvent(event);
  }

  @Override protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved for the state_empty entry merged below.
    int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (!hasText) {
      mergeDrawableStates(drawableState, emptyStateSet);
    }
    return drawableState;
  }

  @Override protected void drawableStateChanged() {
    super.drawableStateChanged();
    if (clearDrawable != null) {
      int[] myDrawableState = getDrawableState();
      // Copies the view's states onto the clear icon so it follows pressed, enabled and empty.
      clearDrawable.setState(myDrawableState);
      invalidate();
    }
  }

  @Override protected boolean verifyDrawable(Drawable who) {
    // Claiming the clear icon lets its state changes and animations invalidate this view.
    return super.verifyDrawable(who) || (who == clearDrawable);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (clearDrawable != null) {
      clearDrawable.jumpToCurrentState();
    }
  }

}
