/*
 * Picks the card model by the event's vertical: anime events get AnimeCardModel, and every other
 * vertical gets TodayCardModel.
 */
package com.brarofen.calendar.ui.model;

import com.brarofen.calendar.bean.Event;

public class EventCardModelFactory {
  public static CardModelImpl createCardModel(Event event) {
    CardModelImpl cardModel = null;
    switch (event.getVertical()) {
    case anime:
      cardModel = new AnimeCardModel(event);
      break;
    default:
      cardModel = new TodayCardModel(event);
      break;
    }
    return cardModel;
  }
}
