/*
 * Base subscription model: it keeps the calendar, builds its cover when it is made, and opens the
 * calendar detail with source 2.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;

public class SubscribeModelImpl implements ISubscribeModel {
  protected Calendar calendar;
  protected Image cover;

  public SubscribeModelImpl(Calendar calendar) {
    this.calendar = calendar;
    // newImage runs inside the constructor, so an override runs before the subclass's own fields
    // are set and must not rely on them.
    cover = newImage(calendar);
  }

  /**
   * Builds the cover shown in the list; subclasses may give another size or placeholder.
   */
  public Image newImage(Calendar calendar) {
    return new AnimeCardModel.CoverImage(calendar.getImage());
  }

  @Override
  public final Calendar getCalendar() {
    return calendar;
  }

  @Override
  public final String getTitle() {
    return calendar.getTitle();
  }

  @Override
  public final String getSubtitle() {
    return calendar.getSubtitle();
  }

  @Override
  public Image getImage() {
    return cover;
  }

  @Override
  public Runnable getDetailAction(final Context context) {
    return new Runnable() {

      @Override
      public void run() {
        // Source 2 marks an open from the subscription list; the subscribed card uses 1.
        CalendarDetailActivity.launch(context, 2, calendar);
      }
    };
  }

}
