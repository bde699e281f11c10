package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.ui.activity.CalendarDetailActivity;

public class SubscribedCardModelImpl$1 implements Runnable {
  
  final SubscribedCardModelImpl model;
  final Context context;
  
  SubscribedCardModelImpl$1(SubscribedCardModelImpl model, Context context) {
    this.model = model;
    this.context = context;
  }
  
  @Override
  public void run() {
    // Source 1 marks an opening from a subscribed card.
    CalendarDetailActivity.launch(context, 1, model.calendar);
  }
}
