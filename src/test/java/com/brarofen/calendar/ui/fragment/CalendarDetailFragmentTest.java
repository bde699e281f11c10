/*
 * Opens the calendar detail screen three ways and checks its fields, episode paging, tags and
 * error retry. Source 2 loads by calendar id from CalendarServer, source 1 loads the calendar from
 * the content provider, and the third way starts from a vertical and an event id. Each test has a
 * bare starter activity call CalendarDetailActivity.launch. openStarted then takes the intent the
 * starter recorded, builds the detail activity from it, and polls until the fragment's state view
 * shows the child with the expected id. The server's address is kept so a test that points the app
 * at a dead port can switch back.
 */
package com.brarofen.calendar.ui.fragment;

import static com.brarofen.calendar.ui.UiTestData.episodeButtons;
import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.UiTestData;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.activity.TagFilterActivity;
import com.brarofen.stub.CalendarServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * The calendar detail from each of its three sources, its episode pages and tags, and the tag
 * filter it leads to, against the calendar API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDetailFragmentTest {

  /**
   * Base URL of the server started for this test, restored after a test points the app at a closed
   * port.
   */
  private String host;
  /**
   * A plain activity used only as the context launch starts from, so its shadow records the
   * intent.
   */
  private Activity starter;

  @Before
  public void startServer() throws Exception {
    host = "http://127.0.0.1:" + CalendarServer.start(0);
    System.setProperty("calendar.api.host", host);
    starter = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /** Opens the detail the starter activity was asked to open, and waits for its content. */
  private AnimeCalendarDetailFragment openStarted(final int state) throws Exception {
    // Each launch is followed by a call here, so the oldest unread intent is always the one just
    // launched, even when a test launches several times.
    Intent intent = shadowOf(starter).getNextStartedActivity();
    CalendarDetailActivity activity = Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().get();
    final AnimeCalendarDetailFragment fragment =
        (AnimeCalendarDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // state is a view id such as R.id.normalView or R.id.errorView; polling ends when the
        // state view's current child has that id.
        return fragment.stateView.getCurrentView().getId() == state;
      }
    });
    return fragment;
  }

  /**
   * A calendar with only an id and the anime vertical. The server-source tests expect the title
   * and the rest to come from the server.
   */
  private static Calendar<Anime> calendar(long id) {
    Calendar<Anime> calendar = new Calendar<Anime>();
    calendar.setCalendarId(id);
    calendar.setVertical(Vertical.anime);
    return calendar;
  }

  private static void waitForEpisodes(final AnimeCalendarDetailFragment fragment, final int count) throws Exception {
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Both must hold: the number of episode buttons matches, and the episode progress view is
        // GONE, meaning that page's load has ended.
        return episodeButtons(fragment.btnEpisodeEvents).size() == count && fragment.progressEvent.getVisibility() == View.GONE;
      }
    });
  }

  @Test
  public void serverSourceShowsTheCalendarAndPagesItsEpisodes() throws Exception {
    CalendarDetailActivity.launch(starter, 2, calendar(1003));
    AnimeCalendarDetailFragment fragment = openStarted(R.id.normalView);
    assertEquals("Dragon Ledger", ((CalendarDetailActivity) fragment.getActivity()).getSupportActionBar().getTitle());
    assertEquals("Ryu no Daicho", fragment.textOriginName.getText().toString());
    assertEquals("8.1", fragment.textRating.getText().toString());
    assertEquals(4f, fragment.ratingBar.getRating(), 0f);
    assertEquals("Weekly 01:00", fragment.textUpdateTime.getText().toString());
    // 14 episodes, 12 a page
    waitForEpisodes(fragment, 12);
    // The first page has no earlier page, so previous is INVISIBLE, keeping its space in the
    // layout, rather than GONE.
    assertEquals(View.INVISIBLE, fragment.textPrevious.getVisibility());
    fragment.textNext.performClick();
    // 14 episodes at 12 a page leave 14 - 12 = 2 on the second page.
    waitForEpisodes(fragment, 2);
    assertEquals(View.VISIBLE, fragment.textPrevious.getVisibility());
    // The second page is the last one, so next is hidden and previous shows.
    assertEquals(View.INVISIBLE, fragment.textNext.getVisibility());
    fragment.textPrevious.performClick();
    waitForEpisodes(fragment, 12);

    fragment.textDescription.performClick();
    // A tap on the description lifts the line limit, which shows as Integer.MAX_VALUE, and hides
    // the ellipsis.
    assertEquals(Integer.MAX_VALUE, fragment.textDescription.getMaxLines());
    assertEquals(View.GONE, fragment.textEllipsis.getVisibility());

    // an episode with players opens the play choice
    episodeButtons(fragment.btnEpisodeEvents).get(0).performClick();
    // The play choice is started from the detail activity, so its shadow is read, not the
    // starter's.
    Intent play = shadowOf(fragment.getActivity()).getNextStartedActivity();
    assertEquals(PlayInfoActivity.class.getName(), play.getComponent().getClassName());
  }

  @Test
  public void aTagOpensTheCalendarsWithThatTag() throws Exception {
    CalendarDetailActivity.launch(starter, 2, calendar(1003));
    AnimeCalendarDetailFragment fragment = openStarted(R.id.normalView);
    // The tag at child index 1 of the tag group is expected to read Action.
    TextView action = (TextView) fragment.tagGroup.getChildAt(1);
    assertEquals("Action", action.getText().toString());
    action.performClick();
    Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
    // Builds the tag filter screen from the intent the tag tap started; the tag becomes its title.
    TagFilterActivity tagActivity = Robolectric.buildActivity(TagFilterActivity.class, intent).setup().get();
    assertEquals("Action", tagActivity.getSupportActionBar().getTitle());
    final TagFilterFragment tagFragment =
        (TagFilterFragment) tagActivity.getSupportFragmentManager().findFragmentById(R.id.content);
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // Polls until the list holds the three calendars the server returns for that tag.
        return tagFragment.listView.getAdapter().getCount() == 3;
      }
    });
    // A null convertView makes the adapter inflate a fresh row for position 1.
    View second = tagFragment.listView.getAdapter().getView(1, null, tagFragment.listView);
    assertEquals("Dragon Ledger", ((TextView) second.findViewById(R.id.text_title)).getText().toString());
  }

  @Test
  public void providerSourcesFindTheCalendarByIdAndByEvent() throws Exception {
    // Sets up calendar 1002 and one of its episodes, dated a day back, through UiTestData before
    // anything is launched.
    Calendar<Anime> calendar = UiTestData.subscribe(1002, "Kitchen Club", "7");
    UiTestData.addEpisode(1002, 100207, System.currentTimeMillis() - UiTestData.DAY, false);

    CalendarDetailActivity.launch(starter, 1, calendar);
    AnimeCalendarDetailFragment byId = openStarted(R.id.normalView);
    assertEquals("Kitchen Club", ((CalendarDetailActivity) byId.getActivity()).getSupportActionBar().getTitle());
    // the provider gives the calendar alone: its episodes come from the server
    waitForEpisodes(byId, 7);

    // Opens by vertical and event id 100207, the episode added above, so the calendar must be
    // found from its event.
    CalendarDetailActivity.launch(starter, Vertical.anime, 100207L);
    AnimeCalendarDetailFragment byEvent = openStarted(R.id.normalView);
    assertEquals("Kitchen Club", ((CalendarDetailActivity) byEvent.getActivity()).getSupportActionBar().getTitle());

    // a calendar not in the provider
    CalendarDetailActivity.launch(starter, 1, calendar(1004));
    // Calendar 1004 was never set up, so the provider source ends on the error view.
    openStarted(R.id.errorView);
  }

  @Test
  public void theErrorViewRetries() throws Exception {
    // Binds a loopback socket on a free port, records the port, then closes it. The host then
    // names a port with nothing listening, so the first load fails at connect.
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + closed.getLocalPort());
    closed.close();
    CalendarDetailActivity.launch(starter, 2, calendar(1001));
    final AnimeCalendarDetailFragment fragment = openStarted(R.id.errorView);
    // The host is restored before the retry tap so that the reload reaches the server.
    System.setProperty("calendar.api.host", host);
    fragment.errorText.performClick();
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return fragment.stateView.getCurrentView().getId() == R.id.normalView;
      }
    });
    assertEquals("Starlight Patrol", ((CalendarDetailActivity) fragment.getActivity()).getSupportActionBar().getTitle());
  }
}
