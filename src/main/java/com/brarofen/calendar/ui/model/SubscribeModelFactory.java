/*
 * Picks the subscription model by the calendar's vertical: anime calendars get
 * AnimeSubscribeModel, and the rest get the base model.
 */
package com.brarofen.calendar.ui.model;

import com.brarofen.calendar.bean.Calendar;

public class SubscribeModelFactory {

  public static SubscribeModelImpl createSubscribeModel(Calendar calendar) {
    SubscribeModelImpl model = null;
    switch (calendar.getVertical()) {
    case anime:
      model = new AnimeSubscribeModel(calendar);
      break;
    default:
      model = new SubscribeModelImpl(calendar);
      break;
    }
    return model;
  }

}
