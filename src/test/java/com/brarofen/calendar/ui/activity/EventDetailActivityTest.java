/*
 * Opens EventDetailActivity with an Event under key_event and a key_from_notify flag, after
 * storing a subscription and an episode through UiTestData, and checks what it shows and starts.
 * Aired episodes show play and end up marked handled in the provider. Upcoming ones show a
 * countdown, and when opened from a notification their notify flag is cleared in the background,
 * hence waitFor. The countdown counts whole days from the start of today.
 */
package com.brarofen.calendar.ui.activity;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.HOUR;
import static com.brarofen.calendar.ui.UiTestData.addEpisode;
import static com.brarofen.calendar.ui.UiTestData.dayStart;
import static com.brarofen.calendar.ui.UiTestData.storedEvent;
import static com.brarofen.calendar.ui.UiTestData.subscribe;
import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

  /**
   * The event goes into the intent itself, so the screen starts from that object as well as from
   * the stored row.
   */
  private EventDetailActivity start(Event event, boolean fromNotify) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class);
    intent.putExtra("key_event", event);
    intent.putExtra("key_from_notify", fromNotify);
    return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
  }

  private static String text(EventDetailActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** An aired episode offers play, which opens the players and counts it as watched. */
  @Test
  public void airedEpisodePlays() {
    subscribe(1, "Starlight", "1");
    // A start one day back makes happened true, so this is the aired case.
    EventDetailActivity activity = start(addEpisode(1, 101, System.currentTimeMillis() - DAY, false), false);
    assertEquals(View.GONE, activity.findViewById(R.id.layout_countdown).getVisibility());
    View play = activity.findViewById(R.id.btn_play);
    assertEquals(View.VISIBLE, play.getVisibility());
    play.performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("eventDetail", next.getStringExtra("key_source"));
    // storedEvent reads the provider row, so this checks the state that was written back.
    assertTrue(storedEvent(101).isHandled());
  }

  /**
   * An upcoming episode, opened from its notification, shows its date and the days left, and
   * stops notifying; the show card and the menu open the calendar detail, the link the subscribe
   * screen.
   */
  @Test
  public void upcomingEpisodeCountsDownAndLeadsOn() throws Exception {
    subscribe(1, "Starlight", "1");
    // dayStart + 3 days + 20 hours lands on the third day after today whatever the hour now, so
    // the text reads 3 days.
    EventDetailActivity activity = start(addEpisode(1, 102, dayStart() + 3 * DAY + 20 * HOUR, false), true);
    assertEquals(View.GONE, activity.findViewById(R.id.btn_play).getVisibility());
    assertEquals("3 days left", text(activity, R.id.text_countdown));
    assertTrue(text(activity, R.id.text_update_time).length() > 0);
    // The notify flag is cleared in the background, so the test waits for the stored row to
    // change.
    waitFor(() -> !storedEvent(102).isNotify());

    activity.findViewById(R.id.card_drama).performClick();
    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
    // Both the card and the detail menu item pass the event id, 102, not the calendar id 1.
    assertEquals(102, detail.getLongExtra("key_event_id", -1));
    shadowOf(activity).clickMenuItem(R.id.action_detail);
    assertEquals(102, shadowOf(activity).getNextStartedActivity().getLongExtra("key_event_id", -1));
    activity.findViewById(R.id.layout_view_subscribe).performClick();
    assertEquals(SubscribeActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  /** Days are counted from today's start, so an episode later today airs soon. */
  @Test
  public void laterTodayAirsSoon() {
    subscribe(1, "Starlight", "1");
    // At 23:30, now plus an hour would fall tomorrow, so the cap of 23:59:59.999 applies, which is
    // still ahead of now and still today. Either way the day difference is 0.
    long laterToday = Math.min(System.currentTimeMillis() + HOUR, dayStart() + DAY - 1);
    assertEquals("Airs soon", text(start(addEpisode(1, 104, laterToday, false), false), R.id.text_countdown));
  }
}
