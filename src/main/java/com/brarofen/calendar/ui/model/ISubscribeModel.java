/*
 * View of one subscribable calendar: the calendar, its titles, its cover and an action that opens
 * its detail.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.io.image.Image;

public interface ISubscribeModel {
  public Calendar getCalendar();

  public String getTitle();

  public String getSubtitle();

  public Image getImage();

  public Runnable getDetailAction(Context context);
}
