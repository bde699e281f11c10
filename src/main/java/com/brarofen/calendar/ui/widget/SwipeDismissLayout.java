/*
 * Lets the user drag a child card to the right to dismiss it, then offers an undo during a short
 * grace period. onInterceptTouchEvent spots a rightward drag past the touch slop and takes over
 * the gesture, onTouchEvent keeps moving the card, and on release finishSwipe either slides it
 * fully off or springs it back. After a dismiss, dismissRunnable is posted to fade the whole
 * layout out, unless performRevert, the revertView click handler, removes it first. While
 * isDismissing is set, both touch methods defer to FrameLayout so no new drag starts.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;

/**
 * Special layout which contains a front/main swipe-dismissable view
 */
public class SwipeDismissLayout extends FrameLayout {
  /**
   * Milliseconds from the end of the revert icon's animation to dismissRunnable running, the
   * window in which a revert click still cancels the fade-out.
   */
  private static final int DISMISS_CALLBACK_DELAY = 1000;

  @InjectView(R.id.card) View card;
  @InjectView(R.id.ic_done) View icDone;
  @InjectView(R.id.ic_revert) View icRevert;
  @InjectView(R.id.revert_view) View revertView;
  @InjectView(R.id.layout_revert_text) View layoutRevertText;

  /**
   * isScrolling marks a gesture judged vertical, which is left to the parent; isDragging marks a
   * horizontal drag this layout owns. Both are cleared on UP, on CANCEL and in finishSwipe.
   */
  private boolean isScrolling;
  private boolean isDragging;
  /**
   * The pointer whose coordinates drive the drag; it is INVALID_POINTER_ID between gestures.
   */
  private int activePointerId = MotionEvent.INVALID_POINTER_ID;

  private float lastX;
  private float lastY;
  private float downX;
  private float downY;

  /**
   * Distance in pixels a move must exceed before it counts as a drag or a scroll.
   */
  private int touchSlop;
  /**
   * Card translation in pixels at which the done icon is fully shown and a release dismisses the
   * card instead of springing it back.
   */
  private float dismissThreshold;

  long shortAnimTime;
  private long mediumAnimTime;

  /**
   * Set from the start of a dismiss until the card's spring-back ends or dismissRunnable runs;
   * while set, touches go straight to FrameLayout.
   */
  boolean isDismissing = false;

  public SwipeDismissLayout(Context context) {
    this(context, null);
  }

  public SwipeDismissLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    final ViewConfiguration vc = ViewConfiguration.get(context);
    touchSlop = vc.getScaledTouchSlop();
    // Before Honeycomb the slop is reduced, and the compound assignment truncates to int: e.g. 16
    // / 1.5 = 10.67 gives 10.
    if (!CommonUtils.hasHoneycomb()) {
      touchSlop /= 1.5f;
    }
    dismissThreshold = getResources().getDimensionPixelOffset(R.dimen.swipe_dismiss_threshold);
    shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
    mediumAnimTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The views must be bound before resetViews touches them.
    ButterKnife.inject(this);
    resetViews();
  }

  /**
   * Returns every animated view to its resting state: icons hidden and turned 60 degrees, the done
   * icon scaled to zero, the revert text hidden, the card unshifted and the layout opaque. It also
   * clears isDismissing so touches are handled again.
   */
  final void resetViews() {
    ViewHelper.setAlpha(icDone, 0);
    ViewHelper.setAlpha(icRevert, 0);
    ViewHelper.setRotation(icDone, 60);
    ViewHelper.setRotation(icRevert, 60);
    ViewHelper.setScaleX(icDone, 0);
    ViewHelper.setScaleY(icDone, 0);
    ViewHelper.setAlpha(layoutRevertText, 0);
    ViewHelper.setTranslationX(card, 0);
    ViewHelper.setAlpha(this, 1);
    isDismissing = false;
    // Undoes the left margin that a pre-Honeycomb dismiss gives the card at the end of its slide.
    if (!CommonUtils.hasHoneycomb()) {
      LayoutParams lp = (LayoutParams) card.getLayoutParams();
      lp.leftMargin = 0;
      card.setLayoutParams(lp);
    }
  }

  public interface OnDismissCallback {
  }

  private OnDismissCallback dismissCallback;

  public void setOnDismissCallback(OnDismissCallback callback) {
    dismissCallback = callback;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // During a dismiss, gestures are never taken from the children.
    if (isDismissing) {
      return super.onInterceptTouchEvent(ev);
    }
    final int action = MotionEventCompat.getActionMasked(ev);
    // A finished or cancelled gesture resets the tracking state and is not intercepted.
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      isDragging = false;
      isScrolling = false;
      activePointerId = MotionEvent.INVALID_POINTER_ID;
      return false;
    }
    // Earlier MOVE events decide the gesture: once it is a drag every later event is taken, and
    // once it is a scroll none is.
    if (action != MotionEvent.ACTION_DOWN) {
      // Already dragging: keep intercepting
      if (isDragging) {
        return true;
      }
      if (isScrolling) {
        // Don't intercept a touch
        return false;
      }
    }

    switch (action) {
    case MotionEvent.ACTION_DOWN: {
      lastX = ev.getX();
      downX = ev.getX();
      downY = ev.getY();
      lastY = ev.getY();
      // Only the first finger is tracked, and on ACTION_DOWN it is at index 0.
      activePointerId = MotionEventCompat.getPointerId(ev, 0);
      isScrolling = false;
      break;
    }

    case MotionEvent.ACTION_MOVE:
      final int activePointerId = this.activePointerId;
      if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
        // If we don't have a valid id, the touch down wasn't on
        // this view -- don't try to drag
        break;
      }
      final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
      final float x = MotionEventCompat.getX(ev, pointerIndex);
      final float dx = x - lastX;
      final float y = MotionEventCompat.getY(ev, pointerIndex);
      final float absDy = Math.abs(y - lastY);

      // Only a rightward move beyond the slop starts a drag, and it is checked before vertical
      // motion. With a slop of 16, dx 20 and dy 30 is a drag, while dx 10 and dy 30 is a scroll.
      if (dx > touchSlop) {
        isDragging = true;
        final ViewParent parent = getParent();
        // Stops ancestors, such as a scrolling list, from intercepting the rest of the gesture.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
        lastX = dx > 0 ? downX + touchSlop : downX - touchSlop;
        downY = y;
      } else if (absDy > touchSlop) {
        isScrolling = true;
      }
      if (isDragging) {
        // The card follows the total horizontal distance since the touch went down, not the step
        // since the last event.
        moveCard(x - downX);
      }
      break;
    case MotionEventCompat.ACTION_POINTER_UP:
      onPointerUp(ev);
      break;
    }

    // Returning true routes the rest of the gesture to onTouchEvent.
    return isDragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (isDismissing) {
      return super.onTouchEvent(ev);
    }
    // The index is looked up again for each event, because pointer indices shift as fingers come
    // and go.
    final int activePointerIndex = MotionEventCompat.findPointerIndex(ev,
        activePointerId);
    final float x = MotionEventCompat.getX(ev, activePointerIndex);
    MotionEventCompat.getY(ev, activePointerIndex);

    switch (MotionEventCompat.getActionMasked(ev)) {
    case MotionEvent.ACTION_DOWN:
      lastX = ev.getX();
      downX = ev.getX();
      downY = ev.getY();
      lastY = ev.getY();
      activePointerId = MotionEventCompat.getPointerId(ev, 0);
      break;

    case MotionEvent.ACTION_MOVE: {
      if (isDragging) {
        moveCard(x - downX);
        return true;
      }
      break;
    }

    case MotionEventCompat.ACTION_POINTER_DOWN: {
      lastX = x;
      activePointerId = MotionEventCompat.getPointerId(ev, activePointerIndex);
      break;
    }

    case MotionEvent.ACTION_POINTER_UP: {
      onPointerUp(ev);
      // After a possible hand-off, lastX is re-read for whichever pointer is now active.
      lastX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
      break;
    }

    // Every release settles the card, either dismissing it or springing it back according to its
    // position.
    case MotionEvent.ACTION_UP:
      finishSwipe();
      break;

    case MotionEvent.ACTION_CANCEL:
      // A cancel settles the card only if a drag was under way.
      if (isDragging) {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        finishSwipe();
      }
      break;
    }

    return super.onTouchEvent(ev);
  }

  /**
   * Moves the card to dx pixels, with negatives clamped to 0 so it only goes right, and grows the
   * done icon in step. With a threshold of 100, dx 50 gives alpha and scale 0.5 and a rotation of
   * 30 degrees; at 100 or beyond the icon is fully shown and upright.
   */
  private void moveCard(float dx) {
    if (dx < 0) dx = 0;
    ViewHelper.setTranslationX(card, dx);
    float alphaPercent = (dx / dismissThreshold);
    if (alphaPercent > 1) alphaPercent = 1;
    ViewHelper.setAlpha(icDone, alphaPercent);
    ViewHelper.setRotation(icDone, 60 * (1 - alphaPercent));
    ViewHelper.setScaleX(icDone, alphaPercent);
    ViewHelper.setScaleY(icDone, alphaPercent);
  }

  private void finishSwipe() {
    isDragging = false;
    isScrolling = false;
    // The card's current translation alone decides the outcome.
    final boolean dismissCurrent = ViewHelper.getTranslationX(card) >= dismissThreshold;
    if (dismissCurrent) {
      animateDismiss();
    } else {
      animateCardBack();
    }
  }

  /**
   * Marks the layout as dismissing, slides the card right by its own width, fades and lifts the
   * revert text into place, and spins the revert icon in. When the icon's animation ends, the done
   * icon is hidden and dismissRunnable is posted after the delay.
   */
  private void animateDismiss() {
    isDismissing = true;
    ViewHelper.setAlpha(layoutRevertText, 0);
    // The text starts a third of its height lower, so it rises to 0 as it fades in.
    ViewHelper.setTranslationY(layoutRevertText, layoutRevertText.getHeight() / 3);
    // setListener(null) drops a listener left on the card's animator by animateCardBack, which
    // would otherwise clear isDismissing when this slide ends.
    ViewPropertyAnimator vpa =
        ViewPropertyAnimator.animate(card).translationX(card.getWidth()).setDuration(mediumAnimTime)
            .setListener(null);
    // Before Honeycomb, the card's left margin is set to its width when the slide ends; resetViews
    // and animateCardBack set it back to 0.
    if (!CommonUtils.hasHoneycomb()) {
      vpa.setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          LayoutParams lp = (LayoutParams) card.getLayoutParams();
          lp.leftMargin = card.getWidth();
          card.setLayoutParams(lp);
        }
      });
    }
    vpa.start();
    ViewPropertyAnimator.animate(layoutRevertText).alpha(1).translationY(0).setDuration(
        shortAnimTime).setInterpolator(new DecelerateInterpolator()).start();
    // Scale is restored to 1 because performRevert shrinks the revert icon to zero.
    ViewHelper.setScaleX(icRevert, 1f);
    ViewHelper.setScaleY(icRevert, 1f);
    ViewPropertyAnimator.animate(icRevert)
        .setInterpolator(new DecelerateInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            ViewHelper.setAlpha(icDone, 0);
            SwipeDismissLayout.this.postDelayed(dismissRunnable, DISMISS_CALLBACK_DELAY);
          }
        })
        .rotation(0)
        .alpha(1)
        .setDuration(mediumAnimTime);

  }


  /**
   * Springs the card back to 0 with an overshoot and folds the done icon away. isDismissing is
   * cleared only when the card's animation ends, so touches stay blocked until the card is back in
   * place.
   */
  private void animateCardBack() {
    if (!CommonUtils.hasHoneycomb()) {
      LayoutParams lp = (LayoutParams) card.getLayoutParams();
      lp.leftMargin = 0;
      card.setLayoutParams(lp);
    }
    ViewPropertyAnimator.animate(card)
        .translationX(0)
        .setDuration(mediumAnimTime)
        .setInterpolator(new OvershootInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            isDismissing = false;
          }
        });
    ViewPropertyAnimator.animate(icDone)
        .rotation(60)
        .scaleX(0f)
        .scaleY(0f)
        .alpha(0)
        .setDuration(shortAnimTime);
  }

  /**
   * Click on revertView during the grace period: restores the card, hides the revert text and
   * icon, and removes the pending dismissRunnable so the layout is not faded out.
   */
  @OnClick(R.id.revert_view) void performRevert() {
    animateCardBack();
    ViewPropertyAnimator.animate(layoutRevertText)
        .alpha(0)
        .setDuration(shortAnimTime)
        .start();
    // setListener(null) removes the listener that posts dismissRunnable, so collapsing the icon
    // does not post it again.
    ViewPropertyAnimator.animate(icRevert)
        .rotation(60)
        .scaleX(0f)
        .scaleY(0f)
        .alpha(0)
        .setListener(null)
        .setDuration(shortAnimTime);
    removeCallbacks(dismissRunnable);
  }

  /**
   * Ends the grace period by fading the whole layout to transparent. Once the fade ends and a
   * dismiss callback is set, a zero-length run clears the layout's animator, and resetViews
   * restores all the views.
   */
  Runnable dismissRunnable = new Runnable() {
    @Override
    public void run() {
      removeCallbacks(dismissRunnable);
      // Clearing isDismissing here lets touches through again, even while the fade is still
      // running.
      isDismissing = false;
      ViewPropertyAnimator basic =
          ViewPropertyAnimator.animate(SwipeDismissLayout.this).alpha(0)
              .setDuration(shortAnimTime)
              .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  if (dismissCallback != null) {
                    ViewPropertyAnimator.animate(SwipeDismissLayout.this)
                        .setListener(null)
                        .setDuration(0)
                        .start();
                    resetViews();
                  }
                }
              });
      basic.start();
    }
  };

  /**
   * When the active finger lifts, the other of the first two pointers takes over: index 1 if index
   * 0 lifted, otherwise index 0, and lastX moves to that pointer's position.
   */
  private void onPointerUp(MotionEvent ev) {
    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
    final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
    if (pointerId == activePointerId) {
      // This was our active pointer going up. Choose a new
      // active pointer and adjust accordingly.
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      lastX = MotionEventCompat.getX(ev, newPointerIndex);
      activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
    }
  }
}
