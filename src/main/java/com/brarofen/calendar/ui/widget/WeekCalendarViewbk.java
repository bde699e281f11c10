/*
 * A horizontally paged week calendar in which each page is a fragment holding a row of seven day
 * cells, spanning the weeks from 100 years before to 100 years after the current year.
 * scrollToPage computes the aligned first day and the page count and builds the adapter from the
 * manager given to setFragmentManager, so it has to run before selectDate or any scroll, which use
 * that adapter. selectDate maps a date to a week index, moves the pager there and refreshes the
 * live rows. Each WeekView reads selectedDay and today directly from this view. Touch interception
 * claims horizontal drags past a slop so that paging wins over child views.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.TimeUtils;
import com.brarofen.calendar.util.ViewPagerUtils;

import java.util.Calendar;
import java.util.Map;

public class WeekCalendarViewbk extends ViewPager implements ICalendarView {

    private FragmentManager fragmentManager;
    /**
     * Number of pages: whole weeks from startDay up to, but not including, the week that starts at
     * temp.
     */
    private int weekCount;
    // first day of the first page, aligned to the first day of a week
    private Calendar startDay;
    /**
     * Set on each scrollToPage call and stays null before the first one; WeekView compares its
     * days against it.
     */
    private Calendar today;
    /**
     * Shared with every WeekView; selectDate changes only its date fields, so the time set by
     * getDayStart is kept.
     */
    private Calendar selectedDay;
    /**
     * Scratch calendar reused for the end bound in scrollToPage.
     */
    private Calendar temp;
    private OnDateChangedListener l;
    private int selectedPosition = -1;
    private int touchSlop;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX;
    private float lastY;
    /**
     * The drag distance is measured from the down point, not from the last move, so slow drags
     * still add up past the slop.
     */
    private float touchDownX;
    private float touchDownY;

    public WeekCalendarViewbk(Context context) {
        this(context, null);
    }

    public WeekCalendarViewbk(Context context, AttributeSet attr) {
        super(context, attr);
        // Keeps three pages alive on each side of the current one, so up to seven week fragments
        // can be live at once.
        setOffscreenPageLimit(3);
        selectedDay = TimeUtils.getDayStart();
        startDay = Calendar.getInstance();
        temp = Calendar.getInstance();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        // On screens that are not large the slop is halved, so a shorter horizontal drag is enough
        // to start paging.
        if (!CommonUtils.isLargeScreen()) {
            this.touchSlop /= 2;
        }
        this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When scrolling settles, the page now shown redraws its selected and today marks,
                // picking up selection changes made while it was off-screen.
                if (state == SCROLL_STATE_IDLE) {
                    WeekFragment selectedFragment = null;
                    int currentPagePosition = WeekCalendarViewbk.this.getCurrentItem();
                    if (currentPagePosition >= 0 && currentPagePosition <= adapter.getCount()) {
                        selectedFragment = (WeekFragment) ViewPagerUtils.getFragment(adapter, WeekCalendarViewbk.this, currentPagePosition);
                    }
                    if (selectedFragment != null && selectedFragment.weekView != null) {
                        selectedFragment.weekView.refreshSelection();
                    }
                    selectedPosition = WeekCalendarViewbk.this.getCurrentItem();
                }
            }
        });
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void scrollToPage(int firstDayOfWeek, boolean keep) {
        today = TimeUtils.today();
        clearTime(this.startDay);
        clearTime(temp);
        // pages span 100 years before and after the current year
        this.startDay.set(Calendar.YEAR, today.get(Calendar.YEAR) - 100);
        int diff = this.startDay.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        if (diff < 0) {
            diff += 7;
        }
        this.startDay.add(Calendar.DAY_OF_MONTH, -diff);
        temp.set(Calendar.YEAR, today.get(Calendar.YEAR) + 100);
        diff = temp.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        if (diff < 0) {
            diff += 7;
        }
        temp.add(Calendar.DAY_OF_MONTH, -diff);
        // Both ends fall on the same weekday at midnight, so the day count divides into whole
        // weeks.
        this.weekCount = (int) ((temp.getTimeInMillis() - this.startDay.getTimeInMillis()) / 86400000L) / 7;
        // Each call builds a fresh adapter, which replaces all existing pages.
        adapter = new WeekAdapter(fragmentManager);
        this.setAdapter(adapter);
        // The listener is still called from selectDate, with its flag set to false.
        if (keep) {
            // if keep selected item, select the item to notify the adapter
            this.selectDate(selectedDay.get(Calendar.YEAR), selectedDay.get(Calendar.MONTH), selectedDay.get(Calendar.DAY_OF_MONTH), false, false);
        }
    }

    @Override
    public final Calendar getToday() {
        return today;
    }

    /**
     * clear() already resets every field; the explicit time fields pin midnight before a caller
     * changes the year.
     */
    private static void clearTime(Calendar c) {
        c.clear();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.MINUTE, 0);
    }

    @Override
    public final Calendar getSelectedDate() {
        return selectedDay;
    }

    @Override
    public void setOnDateChangedListener(OnDateChangedListener listener) {
        l = listener;
    }

    @Override
    public void setSelectedDay(int year, int month, int day, boolean smoothScroll) {
        selectDate(year, month, day, smoothScroll, false);
    }

    /**
     * month is the zero-based Calendar month. selectedDay is updated first so that
     * refreshFragments redraws live rows with the new date. The current page is then refreshed
     * again after setCurrentItem, because that call can move to a different page. The listener is
     * called whenever one is set, with callListener passed through.
     */
    private void selectDate(int year, int month, int day, boolean smoothScroll, boolean callListener) {
        selectedDay.set(year, month, day);
        adapter.refreshFragments();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        // Week index counted from startDay, days rounded since a daylight saving day is an hour
        // short or long. Example: a date 15 days after startDay gives 15 / 7 = page 2.
        int position = (int) Math.round((c.getTimeInMillis() - startDay.getTimeInMillis()) / 86400000.0) / 7;
        this.setCurrentItem(position, smoothScroll);
        WeekFragment selectedFragment = null;
        int currentPagePosition = getCurrentItem();
        if (currentPagePosition >= 0 && currentPagePosition <= adapter.getCount()) {
            selectedFragment = (WeekFragment) ViewPagerUtils.getFragment(adapter, this, currentPagePosition);
        }
        if (selectedFragment != null && selectedFragment.weekView != null) {
            selectedFragment.weekView.refreshSelection();
        }
        if (l != null) {
            l.onDateChanged(callListener, year, month, day);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled = super.onInterceptTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final float downX = ev.getX();
                this.touchDownX = downX;
                this.lastX = downX;
                final float downY = ev.getY();
                this.touchDownY = downY;
                this.lastY = downY;
                // Tracks the first finger down; later moves are read at that pointer's index.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // After the tracked finger lifts, moves are left to the ViewPager's own result.
                if (this.activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                    final float x = MotionEventCompat.getX(ev, pointerIndex);
                    final float dx = x - this.touchDownX;
                    final float absDx = Math.abs(dx);
                    // Only horizontal distance counts. Example: with a slop of 16 px, a move 20 px
                    // to either side of the down point is intercepted, whatever the vertical
                    // movement.
                    if (absDx > touchSlop) {
                        handled = true;
                        // Stops ancestors from taking the rest of this gesture.
                        requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted tracked finger ends the tracking; later events no longer hold its index.
                if (MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev)) == this.activePointerId) {
                    this.activePointerId = MotionEvent.INVALID_POINTER_ID;
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height follows the first page
        View child = getChildAt(0);
        if (null != child) {
            // The child is measured with the pager's own specs, not reduced by its padding.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int width = getMeasuredWidth();
        int height = getPaddingTop() + getPaddingBottom();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (null != child) {
                height += child.getMeasuredHeight();
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    private WeekAdapter adapter;

    public class WeekAdapter extends FragmentStatePagerAdapter {

        /**
         * Live fragments keyed by page position, so refreshFragments can reach them; the initial
         * capacity is only a sizing hint.
         */
        private final Map<Integer, WeekFragment> fragments = new ArrayMap<>(WeekCalendarViewbk.this.getOffscreenPageLimit());

        public WeekAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new WeekFragment();
            Calendar c = Calendar.getInstance();
            c.setTime(startDay.getTime());
            c.add(Calendar.DAY_OF_MONTH, position * 7);

            Bundle args = new Bundle();
            args.putSerializable(WeekFragment.KEY_START_DAY, c);
            fragment.setArguments(args);
            // Removed again in destroyItem, so the map holds only pages the adapter has not
            // destroyed.
            fragments.put(position, (WeekFragment) fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return weekCount;
        }

        public final void refreshFragments () {
            // Fragments whose view is not built yet are skipped; their WeekView marks its
            // selection when it is constructed.
            for (WeekFragment fragment: fragments.values()) {
                if (fragment.weekView != null) {
                    fragment.weekView.refreshSelection();
                }
            }
        }

    }

    /**
     * The fragment finds the calendar by the id R.id.weekCalendarView in its activity rather than
     * getting it from the adapter, so the activity layout must contain a WeekCalendarViewbk with
     * that id.
     */
    public static class WeekFragment extends Fragment {
        private static final String KEY_START_DAY = "key_start_day";
        private WeekCalendarViewbk calendarViewbk;
        private Calendar startDay;

        WeekView weekView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            calendarViewbk = (WeekCalendarViewbk) getActivity().findViewById(R.id.weekCalendarView);
            startDay = (Calendar) args.get(KEY_START_DAY);
            weekView = new WeekView(getActivity(), calendarViewbk, startDay);
            return weekView;
        }

    }

    /**
     * One week row: seven DayViews separated by six weight-1 spacers, so the leftover width is
     * shared evenly between the gaps.
     */
    static class WeekView extends LinearLayout implements OnClickListener {
        private DayView[] dayViews = new DayView[7];
        /**
         * Seven consecutive days starting at the page's first day; each one backs the DayView with
         * the same index.
         */
        private Calendar[] days = new Calendar[7];
        private WeekCalendarViewbk calendarViewbk;

        public WeekView(FragmentActivity context, WeekCalendarViewbk weekCalendarView, Calendar day) {
            super(context);
            calendarViewbk = weekCalendarView;
            int padding = getResources().getDimensionPixelOffset(R.dimen.weekview_padding_horizontal);
            setPadding(padding, 0, padding, 0);
            setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < 7; i++) {
                days[i] = Calendar.getInstance();
                days[i].setTime(day.getTime());
                days[i].add(Calendar.DAY_OF_MONTH, i);
                dayViews[i] = new DayView(context);
                dayViews[i].setDay(days[i]);
                dayViews[i].setOnClickListener(this);
                // A spacer goes before every cell except the first.
                if (i != 0) {
                    View space = new View(context);
                    LayoutParams params = generateDefaultLayoutParams();
                    params.width = 0;
                    params.height = 0;
                    params.weight = 1;
                    addView(space, params);
                }
                addView(dayViews[i]);
            }
            refreshSelection();
        }

        /**
         * Both flags are cleared before they are set again, so a day that stopped being selected
         * or today loses its mark.
         */
        public final void refreshSelection() {
            for (int i = 0; i < 7; i++) {
                Calendar item = days[i];
                DayView dayView = dayViews[i];
                dayView.setSelected(false);
                dayView.setIsToday(false);

                if (TimeUtils.isSameDay(calendarViewbk.selectedDay, item)) {
                    dayView.setSelected(true);
                }
                if (TimeUtils.isSameDay(calendarViewbk.today, item)) {
                    dayView.setIsToday(true);
                }
            }
        }

        @Override
        public void onClick(View v) {
            DayView view = (DayView) v;
            Calendar date = view.day;
            calendarViewbk.selectDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), false, true);
            refreshSelection();
        }
    }

}
