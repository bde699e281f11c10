/*
 * Tests the main screen's calendar tab. It covers the event list built from subscribed calendars'
 * episodes in the content provider, the today card, date headers, the week strip and the empty
 * state. start builds MainActivity and finds the fragment for page 0 of the view pager by the tag
 * FragmentPagerAdapter gives it. nextStarted reads intents off that activity. Data goes in through
 * UiTestData either before start or, in the empty-state test, after it, where the list is polled
 * until it follows. models builds the card list straight from a provider cursor, with no views
 * involved.
 */
package com.brarofen.calendar.ui.fragment;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.HOUR;
import static com.brarofen.calendar.ui.UiTestData.addEpisode;
import static com.brarofen.calendar.ui.UiTestData.dayStart;
import static com.brarofen.calendar.ui.UiTestData.storedEvent;
import static com.brarofen.calendar.ui.UiTestData.subscribe;
import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.ui.activity.EventDetailActivity;
import com.brarofen.calendar.ui.activity.MainActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.model.ICardModel;
import com.brarofen.calendar.ui.widget.DayView;
import com.brarofen.calendar.ui.widget.WeekCalendarView;
import com.brarofen.calendar.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

  /**
   * Set by start; nextStarted reads from it, and the week strip test uses it as the context for a
   * new view.
   */
  private MainActivity activity;

  private CalendarFragment start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    return (CalendarFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
  }

  private Intent nextStarted() {
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * The subscriptions' events in time order with date headers, a card opens its detail, an aired
   * one's play opens the players, the today card the subscribe screen.
   */
  @Test
  public void showsEventsAndOpensDetailAndPlay() throws Exception {
    // today is the start of the current day; every episode time below is an offset from it.
    long today = dayStart();
    subscribe(1, "Starlight", "3");
    // The three episodes are stored out of time order, so the list order checked below must come
    // from their times.
    addEpisode(1, 103, today + DAY + 20 * HOUR, false);
    addEpisode(1, 101, today - DAY + 20 * HOUR, false);
    addEpisode(1, 102, today + DAY + 10 * HOUR, false);
    final CalendarFragment fragment = start();
    // Worked: 101 at yesterday 20:00, then the today card, then 102 at tomorrow 10:00 and 103 at
    // tomorrow 20:00 make 4 items.
    waitFor(() -> fragment.eventList.getAdapter().getCount() == 4);
    ListAdapter adapter = fragment.eventList.getAdapter();
    assertEquals(101, adapter.getItemId(0));
    // Today has no episode, so the today card stands between yesterday's and tomorrow's events.
    assertEquals(Vertical.today, ((ICardModel) adapter.getItem(1)).getVertical());
    assertEquals(102, adapter.getItemId(2));
    assertEquals(103, adapter.getItemId(3));

    // a date header where the date changes only
    assertEquals(View.VISIBLE, adapter.getView(2, null, fragment.eventList).findViewById(R.id.layout_date).getVisibility());
    // Position 3 falls on the same day as position 2, so its date header is GONE.
    assertEquals(View.GONE, adapter.getView(3, null, fragment.eventList).findViewById(R.id.layout_date).getVisibility());
    // This row view is inflated once and used for both the card click and the play click below.
    View aired = adapter.getView(0, null, fragment.eventList);
    // Episode 102 is still in the future, so its play button is GONE.
    assertEquals(View.GONE, adapter.getView(2, null, fragment.eventList).findViewById(R.id.btn_play).getVisibility());
    aired.findViewById(R.id.card).performClick();
    Intent detail = nextStarted();
    assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(101, ((com.brarofen.calendar.bean.Event) detail.getSerializableExtra("key_event")).getEventId());

    aired.findViewById(R.id.btn_play).performClick();
    Intent play = nextStarted();
    assertEquals(PlayInfoActivity.class.getName(), play.getComponent().getClassName());
    assertEquals("card", play.getStringExtra("key_source"));
    // Pressing play also marks the event handled in storage, read back through storedEvent.
    assertTrue(storedEvent(101).isHandled());

    // Position 1 is the today card, whose tap opens the subscribe screen.
    adapter.getView(1, null, fragment.eventList).findViewById(R.id.card).performClick();
    assertEquals(SubscribeActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  /** The list starts on today; picking a day in the week strip moves it to that day's first event. */
  @Test
  public void pickingADayMovesTheListThere() throws Exception {
    // Walks back from today to the first day of the week for the default locale, counting the
    // steps. todayIndex ends as today's place in the week, from 0 to 6.
    Calendar weekStart = Calendar.getInstance();
    weekStart.setTimeInMillis(dayStart());
    int todayIndex = 0;
    while (weekStart.get(Calendar.DAY_OF_WEEK) != weekStart.getFirstDayOfWeek()) {
      weekStart.add(Calendar.DAY_OF_MONTH, -1);
      todayIndex++;
    }
    subscribe(1, "Starlight", "3");
    for (int day = 0; day < 7; day++) {
      // Two episodes a day, at 10:00 and 20:00, with ids 100+2*day and 101+2*day, so 14 episodes
      // in time order.
      addEpisode(1, 100 + 2 * day, weekStart.getTimeInMillis() + day * DAY + 10 * HOUR, false);
      addEpisode(1, 101 + 2 * day, weekStart.getTimeInMillis() + day * DAY + 20 * HOUR, false);
    }
    final CalendarFragment fragment = start();
    // Every earlier day in the week adds two events, so today's first event is at 2*todayIndex.
    // For example, a fourth day of the week (index 3) gives position 6. Today has events, so there
    // is no today card and the count stays 14.
    final int todayPosition = 2 * todayIndex;
    waitFor(() -> fragment.eventList.getCount() == 14
        && fragment.eventList.getSelectedItemPosition() == todayPosition);

    // Collects the DayViews of the visible week page only; the loop condition skips pages that are
    // not VISIBLE.
    List<DayView> days = new ArrayList<DayView>();
    for (int i = 0; i < fragment.weekCalendarView.getChildCount(); i++) {
      ViewGroup week = (ViewGroup) fragment.weekCalendarView.getChildAt(i);
      for (int j = 0; week.getVisibility() == View.VISIBLE && j < week.getChildCount(); j++) {
        if (week.getChildAt(j) instanceof DayView) {
          days.add((DayView) week.getChildAt(j));
        }
      }
    }
    assertEquals(7, days.size());
    days.get(5).performClick();
    // Day 5's first event sits after five earlier days of two events each, at position 2*5 = 10.
    waitFor(() -> fragment.eventList.getSelectedItemPosition() == 10);
    assertTrue(days.get(5).isSelected());
  }

  /**
   * The week strip: a forced scroll before any pick shows today; a week's first day in summer time
   * shows its own week; a jump after a slide shows the week in place; a lifted first finger is no
   * longer tracked.
   */
  @Test
  public void weekStripShowsThePickedWeek() {
    // The default zone is process-wide, so it is saved and restored in finally. New York is set so
    // that the July dates fall in summer time.
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      WeekCalendarView view = start().weekCalendarView;
      // A view on which no day was ever picked; a forced scroll must still land on today.
      WeekCalendarView fresh = new WeekCalendarView(activity);
      fresh.scrollToPage(Calendar.MONDAY, true);
      assertTrue(TimeUtils.isSameDay(fresh.getToday(), fresh.getSelectedDate()));

      view.scrollToPage(Calendar.MONDAY, false);
      // The picked day is the first day of its week for a Monday start, so child 0 of the shown
      // week must be selected.
      view.setSelectedDay(2024, Calendar.JULY, 15, false);
      assertTrue(shownWeek(view).getChildAt(0).isSelected());
      // Runs pending looper tasks so the next pick starts from a settled state.
      shadowOf(Looper.getMainLooper()).idle();
      // An animated pick one week on; the one-second idle lets the slide play out.
      view.setSelectedDay(2024, Calendar.JULY, 22, true);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      view.setSelectedDay(2024, Calendar.JULY, 15, false);
      // Jumping back without animation right after the slide must leave the shown week at no
      // offset.
      assertEquals(0f, shownWeek(view).getTranslationX(), 0f);

      // Pointer id 0 goes down, then pointer id 1 at index 1; the index is packed into the action
      // with ACTION_POINTER_INDEX_SHIFT.
      view.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
      view.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1));
      // ACTION_POINTER_UP with no index bits lifts the pointer at index 0, which is id 0.
      view.onInterceptTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 1));
      // A move carrying only pointer id 1 must not be intercepted once the first finger is gone.
      assertFalse(view.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 1)));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  /**
   * Returns the first VISIBLE child of the strip, or null when none is visible.
   */
  private static ViewGroup shownWeek(WeekCalendarView view) {
    for (int i = 0; i < view.getChildCount(); i++) {
      if (view.getChildAt(i).getVisibility() == View.VISIBLE) {
        return (ViewGroup) view.getChildAt(i);
      }
    }
    return null;
  }

  /** An event of the pointers with these ids, each 100px right of the one before. */
  private static MotionEvent touch(int action, int... ids) {
    // Worked: ids 0 and 1 give x positions 10 and 110, both at y 0. Down and event times are 0,
    // and the x and y precision are both 1.
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
    for (int i = 0; i < ids.length; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = ids[i];
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = 10 + 100 * i;
    }
    return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  /**
   * Without subscriptions the empty view shows and leads to the subscribe screen; the list follows
   * the provider when episodes arrive.
   */
  @Test
  public void emptyViewOpensSubscribeAndListFollowsProvider() throws Exception {
    final CalendarFragment fragment = start();
    // The empty view is looked up inside the state view, and the poll compares the very same view
    // object.
    final View empty = fragment.stateView.findViewById(R.id.emptyView);
    waitFor(() -> fragment.stateView.getCurrentView() == empty);
    empty.performClick();
    Intent subscribe = nextStarted();
    assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
    // The empty view opens subscribe for the anime vertical.
    assertEquals(Vertical.anime, subscribe.getSerializableExtra("key_vertical"));

    subscribe(1, "Starlight", "3");
    addEpisode(1, 101, dayStart() + 10 * HOUR, false);
    // The episode is stored after start, so this poll waits for the list to replace the empty view
    // on its own.
    waitFor(() -> fragment.stateView.getCurrentView() == fragment.eventList);
    assertEquals(101, fragment.eventList.getAdapter().getItemId(0));
  }

  /** The today card stands at today's place only when today has no event; no event, no card. */
  @Test
  public void todayCardOnlyWhenTodayHasNoEvent() {
    // Worked: a subscription with no episodes gives no cards. An episode two days back gives
    // [past, today card]. Adding one three days ahead gives [past, today card, future], where the
    // card's time is today's start. Adding one at today+23h replaces the card with that episode,
    // so the count stays 3.
    long today = dayStart();
    subscribe(1, "Starlight", "3");
    assertEquals(0, models().size());
    addEpisode(1, 101, today - 2 * DAY, false);
    assertEquals(Vertical.today, models().get(1).getVertical());
    addEpisode(1, 102, today + 3 * DAY, false);
    List<ICardModel> models = models();
    assertEquals(3, models.size());
    assertEquals(Vertical.today, models.get(1).getVertical());
    assertEquals(today, models.get(1).getCalendar().getTimeInMillis());
    addEpisode(1, 103, today + 23 * HOUR, false);
    models = models();
    assertEquals(3, models.size());
    assertEquals(103, models.get(1).getEventId());
  }

  private static List<ICardModel> models() {
    // Queries every stored event sorted by time_start ascending and passes the cursor to
    // createCardModels. The cursor is closed even if the conversion throws.
    Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(
        CalendarContract.Event.eventContentUri, null, null, null, "time_start ASC");
    try {
      return CalendarFragment.createCardModels(cursor);
    } finally {
      cursor.close();
    }
  }
}
