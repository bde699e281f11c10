/*
 * Shows one child at a time through ViewAnimator, chosen by state: setState takes a view id, finds
 * the first child with that id and displays it. onFinishInflate binds the four state views and
 * then asks for the normal state. currentState makes a request for the state already set do
 * nothing.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brarofen.calendar.R;

/**
 * Shows the child whose id matches the current state, such as the normal, progress,
 * error or empty view.
 */
public class StateView extends ViewAnimator {

  @InjectView(R.id.normalView) View normalView;
  @InjectView(R.id.progressView) View progressView;
  @InjectView(R.id.errorView) View errorView;
  @InjectView(R.id.emptyView) View emptyView;

  private int currentState = R.id.normalView;
  private OnStateChangeListener stateListener;

  public StateView(Context context) {
    this(context, null);
  }

  public StateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // don't animate the first view
    setAnimateFirstView(false);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Injection runs here, after the children exist, since the bound fields are children of this
    // view.
    ButterKnife.inject(this);
    setState(R.id.normalView);
  }

  public interface OnStateChangeListener {
  }

  public void setState(int newState) {
    if (currentState == newState) return;
    currentState = newState;
    int index = -1;
    for (int i = 0, n = getChildCount(); i < n; i++) {
      View child = getChildAt(i);
      if (child.getId() == newState) {
        index = i;
        break;
      }
    }
    // With no child of that id the displayed child stays as it was, though currentState has
    // already changed.
    if (index != -1)
      setDisplayedChild(index);
  }

  public void setOnStateChangeListener(OnStateChangeListener listener) {
    this.stateListener = listener;
  }
}
