/*
 * Checks, under Robolectric, that the subscriptions page of the main activity shows one card per
 * subscribed calendar and sends each tap to the right screen. Each test first seeds data through
 * the shared UiTestData helpers. It then calls start to build the activity on pager page 1 and
 * fetch the fragment. Because the list and the state view fill in after an asynchronous load, it
 * waits with waitFor before reading them. Taps are checked by reading the intents Robolectric
 * queued on the activity, in the order the clicks happened.
 */
package com.brarofen.calendar.ui.fragment;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.addEpisode;
import static com.brarofen.calendar.ui.UiTestData.episodeButtons;
import static com.brarofen.calendar.ui.UiTestData.storedEvent;
import static com.brarofen.calendar.ui.UiTestData.subscribe;
import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;
import com.brarofen.calendar.ui.activity.MainActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribedFragmentTest {

  /**
   * Set by start, so that tests can read the intents the activity starts.
   */
  private MainActivity activity;

  private SubscribedFragment start() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    // The extra selects the second pager page, and the assertion below confirms the activity
    // honoured it before the fragment is looked up.
    intent.putExtra("key_page_index", 1);
    activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
    // position 1 finds the subscriptions fragment that setup created.
    return (SubscribedFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
  }

  /**
   * A card per subscription with its latest episode and the aired episodes not yet handled; the
   * card opens the calendar detail, an episode the players (and it counts as watched).
   */
  @Test
  public void showsSubscriptionCardsAndEpisodesToWatch() throws Exception {
    long now = System.currentTimeMillis();
    subscribe(1, "Starlight", "12");
    // Four episodes of one calendar: 101 and 102 have aired and are unhandled, 103 has aired but
    // is already handled, and 104 airs in two days. Only 101 and 102 count as to watch, hence the
    // count "2" below.
    addEpisode(1, 101, now - 3 * DAY, false);
    addEpisode(1, 102, now - 2 * DAY, false);
    addEpisode(1, 103, now - 4 * DAY, true);
    addEpisode(1, 104, now + 2 * DAY, false);
    final SubscribedFragment fragment = start();
    // The adapter is filled after a background load, so the test waits until exactly one card
    // exists.
    waitFor(() -> fragment.listView.getAdapter().getCount() == 1);

    // The card view is built straight from the adapter rather than through layout, which is enough
    // to read its texts and buttons.
    View card = fragment.listView.getAdapter().getView(0, null, fragment.listView);
    assertEquals("Starlight", ((TextView) card.findViewById(R.id.title)).getText().toString());
    assertTrue(((TextView) card.findViewById(R.id.text_latest)).getText().toString().contains("12"));
    assertEquals("2", ((TextView) card.findViewById(R.id.text_to_watch_count)).getText().toString());
    List<Button> episodes = episodeButtons((EpisodeEventTable) card.findViewById(R.id.episode_events));
    assertEquals(2, episodes.size());
    // Episode buttons run newest air time first: 102 aired two days ago and 101 three days ago.
    assertEquals(102, ((Event) episodes.get(0).getTag()).getEventId());
    assertEquals(101, ((Event) episodes.get(1).getTag()).getEventId());

    card.performClick();
    // The card opens the calendar detail with source 1 and the calendar id that the subscription
    // used.
    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(1, detail.getIntExtra("key_source", -1));
    assertEquals(1, detail.getLongExtra("key_calendar_id", -1));

    episodes.get(0).performClick();
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayInfoActivity.class.getName(), play.getComponent().getClassName());
    assertEquals("subscribed", play.getStringExtra("key_source"));
    // Tapping an episode also stores it as handled, which is read back from storage by its event
    // id.
    assertTrue(storedEvent(102).isHandled());
  }

  /** Without subscriptions the empty view shows and leads to the subscribe screen. */
  @Test
  public void emptyViewOpensSubscribe() throws Exception {
    final SubscribedFragment fragment = start();
    final View empty = fragment.stateView.findViewById(R.id.emptyView);
    // The state view switches to its empty child only once the load finds no subscriptions.
    waitFor(() -> fragment.stateView.getCurrentView() == empty);
    empty.performClick();
    assertEquals(SubscribeActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
