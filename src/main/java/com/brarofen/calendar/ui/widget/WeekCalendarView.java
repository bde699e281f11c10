/*
 * Shows one week of days at a time, keeping a selected date and a range of weeks about 100 years
 * either side of today. Two WeekView children take turns: setDate works out the week start for a
 * date, and when it differs from the shown week, switchWeekView brings the hidden view in,
 * optionally sliding both, while SwitchAnimatorListener hides the outgoing one afterwards.
 * scrollToPage has to run first, because it sets today and the range start that aligns every week
 * to the chosen first weekday. A tap on a day goes back through setDate as a user change, and the
 * OnDateChangedListener is told.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.TimeUtils;

import java.util.Calendar;

public class WeekCalendarView extends FrameLayout implements ICalendarView {
  private Calendar workCalendar;
  private int pendingPointerId;
  private int activePointerId;

  private float touchDownX;
  private float touchDownY;
  private float lastTouchX;
  private float lastTouchY;
  private int touchSlop;
  /**
   * Animators for the incoming and outgoing week; both are cancelled before a new animated switch
   * starts them again.
   */
  private ViewPropertyAnimator currentAnimator;
  private ViewPropertyAnimator previousAnimator;
  /**
   * Exactly two views: one shows the current week, and the other is hidden or sliding out.
   */
  private WeekView[] weekViews;
  private WeekView previousWeekView;
  private WeekView currentWeekView;

  private Interpolator decelerateInterpolator;
  private Calendar selectedDate;
  private Calendar today;
  private Calendar rangeStart;
  private Calendar rangeEnd;
  private OnDateChangedListener dateChangedListener;

  public WeekCalendarView(Context context) {
    this(context, null);
  }

  public WeekCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    workCalendar = Calendar.getInstance();
    pendingPointerId = activePointerId = MotionEvent.INVALID_POINTER_ID;
    weekViews = new WeekView[2];
    decelerateInterpolator = new DecelerateInterpolator();
    selectedDate = TimeUtils.getDayStart();
    rangeStart = Calendar.getInstance();
    rangeEnd = Calendar.getInstance();

    final ViewConfiguration configuration = ViewConfiguration.get(context);
    touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    if (!CommonUtils.hasHoneycomb()) {
      touchSlop /= 2.0f;
    }
    initWeekViews(context);
  }

  private void initWeekViews(Context context) {
    WeekView.OnDayViewClickListener dayClickListener = new WeekView.OnDayViewClickListener() {
      @Override
      public void onDayClick(int year, int month, int day) {
        setDate(year, month, day, false, true);
      }
    };

    for (int i = 0; i < weekViews.length; i++) {
      weekViews[i] = new WeekView(context);
      weekViews[i].setWeekCalendarView(this);
      weekViews[i].setOnDayViewClickListener(dayClickListener);
      addView(weekViews[i]);
    }
    currentWeekView = weekViews[0];
    previousWeekView = weekViews[1];
  }

  /**
   * Returns whichever of the two views is not current; the loop overwrites result with the only
   * non-current entry.
   */
  private WeekView getHiddenWeekView() {
    WeekView result = currentWeekView;
    for (WeekView weekView : weekViews) {
      if (weekView != currentWeekView) {
        result = weekView;
      }
    }
    return result;
  }

  /**
   * Rebuilds the bounds: today's start, plus rangeStart and rangeEnd as the first day, counted
   * from firstDayOfWeek, of the week holding 1 January 100 years before and after today's year.
   * With forceScrollAnimation it reapplies the selected date without animation, so the shown week
   * re-aligns.
   */
  @Override
  public final void scrollToPage(int firstDayOfWeek, boolean forceScrollAnimation) {
    today = TimeUtils.getDayStart();
    clearTime(rangeStart);
    clearTime(rangeEnd);

    rangeStart.set(Calendar.YEAR, today.get(Calendar.YEAR) - 100);
    // Days back to the week's first day: e.g. a Sunday (1) with firstDayOfWeek Monday (2) gives
    // -1, which wraps to 6, so the date moves six days earlier.
    int weekday = rangeStart.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
    if (weekday < 0) {
      weekday += 7;
    }
    rangeStart.add(Calendar.DAY_OF_MONTH, -weekday);

    rangeEnd.set(Calendar.YEAR, today.get(Calendar.YEAR) + 100);
    weekday = rangeEnd.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
    if (weekday < 0) {
      weekday += 7;
    }
    rangeEnd.add(Calendar.DAY_OF_MONTH, -weekday);

    if (forceScrollAnimation) {
      setDate(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
          selectedDate.get(Calendar.DAY_OF_MONTH), false, false);
    }
  }

  /**
   * clear() leaves every field unset, so setting only YEAR afterwards gives 1 January of that year
   * at midnight.
   */
  private static void clearTime(Calendar calendar) {
    calendar.clear();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
  }

  @Override
  public final Calendar getToday() {
    return today;
  }

  @Override
  public final Calendar getSelectedDate() {
    return selectedDate;
  }

  @Override
  public void setOnDateChangedListener(OnDateChangedListener listener) {
    this.dateChangedListener = listener;
  }

  /**
   * Programmatic selection, so the listener is told with isFromUser false.
   */
  @Override
  public void setSelectedDay(int year, int month, int day, boolean animate) {
    setDate(year, month, day, animate, false);
  }

  /**
   * Updates selectedDate in place, moves to its week if needed, and redraws the current week so
   * the selection and today marks follow; then it notifies the listener. previousWeekView is set
   * to the shown view before any switch, so switchWeekView slides that one out.
   */
  private void setDate(int year, int month, int day, boolean animate, boolean isFromUser) {
    selectedDate.set(year, month, day);
    long millis = getWeekStartMillis(year, month, day);

    long oldMillis = currentWeekView.weekStart.getTimeInMillis();
    previousWeekView = currentWeekView;

    // When the date is in the same week there is no switch, only the redraw below.
    if (millis != oldMillis) {
      switchWeekView(millis, oldMillis, animate);
    }

    // After a switch this fills the newly shown view, so it already holds the right days as it
    // slides in.
    currentWeekView.setStartDayInMillis(millis);
    if (dateChangedListener != null) {
      dateChangedListener.onDateChanged(isFromUser, year, month, day);
    }
  }

  /**
   * Makes the hidden view current and visible. With animate, running slides are cancelled first so
   * that two switches don't act on the same views at once.
   */
  private void switchWeekView(long millis, long oldMillis, boolean animate) {
    currentWeekView = getHiddenWeekView();
    currentWeekView.setVisibility(VISIBLE);
    if (animate) {
      if (currentAnimator != null) {
        currentAnimator.cancel();
      }
      if (previousAnimator != null) {
        previousAnimator.cancel();
      }

      int distance = previousWeekView.getWidth();
      // An earlier week slides in from the left while the old one leaves to the right, and a later
      // week does the opposite, each moving by the view's width over 200 ms.
      boolean pre = millis < oldMillis;

      ViewHelper.setTranslationX(currentWeekView, pre ? -distance : distance);
      previousAnimator =
          ViewPropertyAnimator.animate(previousWeekView).translationX(pre ? distance : -distance)
              .setDuration(200).setInterpolator(decelerateInterpolator)
              .setListener(new SwitchAnimatorListener(previousWeekView));
      previousAnimator.start();
      // setListener(null) drops a SwitchAnimatorListener left from when this view last slid out,
      // which would otherwise hide it.
      currentAnimator =
          ViewPropertyAnimator.animate(currentWeekView).translationX(0).setInterpolator(
              decelerateInterpolator).setDuration(200).setListener(null);
      currentAnimator.start();
    } else {
      // With no animation the old week is hidden at once and the new one drops any slide offset.
      previousWeekView.setVisibility(GONE);
      ViewHelper.setTranslationX(currentWeekView, 0);
    }
  }

  /**
   * Start of the week holding the date, counted in whole weeks from rangeStart, so weeks line up
   * with firstDayOfWeek only after scrollToPage has set rangeStart.
   */
  private long getWeekStartMillis(int year, int month, int day) {
    Calendar date = Calendar.getInstance();
    date.clear();
    date.set(year, month, day);

    // Whole days from rangeStart, rounded since a daylight saving day is an hour short or long,
    // then floored to a week: e.g. offset 17 gives weekOffset 2, so rangeStart plus 14 days.
    int offset = (int) Math.round(
        (date.getTimeInMillis() - rangeStart.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);

    int weekOffset = offset / 7;
    Calendar calendar = workCalendar;
    calendar.setTime(rangeStart.getTime());
    calendar.add(Calendar.DAY_OF_MONTH, weekOffset * 7);
    return calendar.getTimeInMillis();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // FrameLayout's own answer is kept unless a horizontal move overrides it below.
    boolean handled = super.onInterceptTouchEvent(ev);

    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN: {
      touchDownX = ev.getX();
      lastTouchX = ev.getX();
      touchDownY = ev.getY();
      lastTouchY = ev.getY();
      activePointerId = MotionEventCompat.getPointerId(ev, 0);
      break;
    }
    case MotionEvent.ACTION_MOVE: {
      if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
        break;
      }
      final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
      float eventX = MotionEventCompat.getX(ev, pointerIndex);
      float dx = eventX - touchDownX;
      // The distance is measured from the down point in either direction: with a slop of 16, a
      // move of -20 px is taken.
      if (Math.abs(dx) > touchSlop) {
        // Keeps ancestors from intercepting the rest of the gesture.
        requestDisallowInterceptTouchEvent(true);
        handled = true;
      }
      break;
    }
    case MotionEvent.ACTION_POINTER_UP: {
      // A lifted tracked finger ends the tracking, as later events no longer hold its index.
      if (MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev))
          == activePointerId) {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
      }
      break;
    }
    default:
      break;
    }

    return handled;
  }

  /**
   * Hides the outgoing week when its slide finishes, unless the slide was cancelled by a newer
   * switch or the view has become current again.
   */
  class SwitchAnimatorListener extends AnimatorListenerAdapter {
    private WeekView weekView;
    private boolean cancelled;

    private SwitchAnimatorListener(WeekView weekView) {
      this.weekView = weekView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (cancelled) {
        return;
      }
      // A later switch can make this view current again; it must stay visible in that case.
      if (weekView != null && weekView != currentWeekView) {
        weekView.setVisibility(GONE);
      }
    }
  }

  /**
   * A row of seven DayViews for the seven days from weekStart, with six zero-size, equally
   * weighted gap views between them that spread the days evenly across the padded width. A click
   * on a day goes to the listener, and then the selection and today marks are recomputed.
   */
  static class WeekView extends LinearLayout implements View.OnClickListener {
    /**
     * Package-visible so that setDate can compare its time with the new week start.
     */
    Calendar weekStart;
    private Calendar[] dayCalendars;
    private DayView[] dayViews;
    private ICalendarView calendarView;
    private OnDayViewClickListener dayClickListener;

    public WeekView(Context context) {
      super(context);
      dayViews = new DayView[7];
      dayCalendars = new Calendar[7];
      weekStart = Calendar.getInstance();
      int paddingHorizontal =
          getResources().getDimensionPixelOffset(R.dimen.weekview_padding_horizontal);
      setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
      setGravity(Gravity.CENTER_HORIZONTAL);
      for (int i = 0; i < 7; i++) {
        dayCalendars[i] = Calendar.getInstance();
        dayViews[i] = new DayView(context);
        dayViews[i].setOnClickListener(this);
        if (i != 0) {
          View gapView = new View(context);
          LinearLayout.LayoutParams params = generateDefaultLayoutParams();
          params.width = 0;
          params.height = 0;
          params.weight = 1.0f;
          addView(gapView, params);
        }
        addView(dayViews[i]);
      }
    }

    /**
     * Fills the days by adding 0 to 6 days to millis through Calendar, which keeps each day at the
     * same wall time across a daylight saving change, then refreshes the marks.
     */
    public void setStartDayInMillis(long millis) {
      weekStart.setTimeInMillis(millis);
      for (int i = 0; i < 7; i++) {
        dayCalendars[i].setTimeInMillis(millis);
        dayCalendars[i].add(Calendar.DAY_OF_MONTH, i);
        dayViews[i].setDay(dayCalendars[i]);
      }
      refreshSelection();
    }

    public void setWeekCalendarView(ICalendarView calendarView) {
      this.calendarView = calendarView;
    }

    /**
     * Marks each day matching the host's selected date and today; both flags are cleared first, so
     * a view reused for another week loses its old marks.
     */
    private void refreshSelection() {
      Calendar calendar;
      DayView day;
      for (int i = 0; i < 7; i++) {
        calendar = dayCalendars[i];
        day = dayViews[i];
        day.setSelected(false);
        day.setIsToday(false);
        // getToday returns null until scrollToPage has run.
        if (TimeUtils.isSameDay(calendarView.getSelectedDate(), calendar)) {
          day.setSelected(true);
        }
        if (TimeUtils.isSameDay(calendarView.getToday(), calendar)) {
          day.setIsToday(true);
        }
      }
    }

    @Override
    public void onClick(View v) {
      // Only DayViews register this listener, so the cast holds.
      DayView dayView = (DayView) v;
      Calendar dateTime = dayView.date;
      dayClickListener.onDayClick(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH),
          dateTime.get(Calendar.DAY_OF_MONTH));
      refreshSelection();
    }

    public void setOnDayViewClickListener(OnDayViewClickListener listener) {
      dayClickListener = listener;
    }

    public interface OnDayViewClickListener {
      void onDayClick(int year, int month, int day);
    }
  }
}
