/*
 * Checks EventListAdapter.getPositionForTime on a list of card models. The list is handed to the
 * adapter first and filled afterwards, and the later asserts expect the added cards to count.
 * Times are UiTestData's day start plus whole day and hour offsets.
 */
package com.brarofen.calendar.ui.adapter;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.HOUR;
import static com.brarofen.calendar.ui.UiTestData.dayStart;
import static com.brarofen.calendar.ui.UiTestData.episode;
import static org.junit.Assert.assertEquals;

import com.brarofen.calendar.ui.model.EventCardModelFactory;
import com.brarofen.calendar.ui.model.ICardModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventListAdapterTest {

  /**
   * Wraps a millisecond time in a Calendar for the default zone, the type getPositionForTime
   * takes.
   */
  private static Calendar at(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    return calendar;
  }

  /** The first card at or after a time: -1 for no cards, the count when all are earlier. */
  @Test
  public void positionForTime() {
    long day = dayStart() + 3 * DAY;
    List<ICardModel> models = new ArrayList<ICardModel>();
    // The first argument is null; the test only calls getPositionForTime and never asks the
    // adapter for views.
    EventListAdapter adapter = new EventListAdapter(null, models);
    // With no cards at all, the result is -1 rather than 0.
    assertEquals(-1, adapter.getPositionForTime(at(day)));
    models.add(EventCardModelFactory.createCardModel(episode(1, 101, day + 10 * HOUR, false)));
    models.add(EventCardModelFactory.createCardModel(episode(1, 102, day + 20 * HOUR, false)));
    // Cards sit at day+10h and day+20h, so asking for exactly day+20h gives 1: a card at the same
    // instant counts as at or after it.
    assertEquals(1, adapter.getPositionForTime(at(day + 20 * HOUR)));
    // day+24h is later than both cards, so the result is the card count, 2.
    assertEquals(2, adapter.getPositionForTime(at(day + DAY)));
  }
}
