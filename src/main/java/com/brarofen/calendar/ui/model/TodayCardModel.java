/*
 * Fallback card for non-anime events: the subtitle text is the event subtitle, a click opens the
 * subscribe screen, and play stays null.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.activity.SubscribeActivity;

public class TodayCardModel extends CardModelImpl {

  public TodayCardModel(Event event) {
    super(event);
  }

  @Override
  public final String getSubtitleText() {
    return event.getSubtitle();
  }

  @Override
  public final Runnable getClickAction(final Context context) {
    return new Runnable() {
      @Override
      public void run() {
        // The screen always opens for the anime vertical, whatever the event's own vertical.
        SubscribeActivity.launch(context, Vertical.anime);

      }
    };
  }

}
