/*
 * Read-only view of one event card: identity, texts, image, start date flags and the actions for
 * click and play. The actions may be null when a card has none.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.image.Image;

import java.util.Calendar;

public interface ICardModel {

  public long getEventId();

  public Vertical getVertical();

  public String getTitle();

  public String getSubtitle();

  public String getDescription();

  public Image getImage();

  public String getTimeText();

  public Calendar getCalendar();

  public String getDateText();

  public boolean isToday();

  public boolean isHappened();

  public Runnable getClickAction(Context context);

  public Runnable getPlayAction(Context context);

  public String getSubtitleText();

}
