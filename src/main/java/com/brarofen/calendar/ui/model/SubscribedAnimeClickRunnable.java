/*
 * Tap action for a subscribed anime card: it opens that card's calendar detail.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.ui.activity.CalendarDetailActivity;

public class SubscribedAnimeClickRunnable implements Runnable {
  final SubscribedAnimeCardModel model;
  final Context context;

  public SubscribedAnimeClickRunnable(SubscribedAnimeCardModel model, Context context) {
    super();
    this.model = model;
    this.context = context;
  }

  @Override
  public void run() {
    // Source 1 marks an open from a subscribed card; the subscription list passes 2.
    CalendarDetailActivity.launch(context, 1, model.calendar);
  }

}
