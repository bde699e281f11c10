/*
 * Minimal view of a subscribed card: its vertical and calendar id.
 */
package com.brarofen.calendar.ui.model;

import com.brarofen.calendar.bean.Vertical;

public interface ISubScribedCardModel {

  public Vertical getVertical();

  public long getCalendarId();

}
