/*
 * Wraps a subscribed calendar for display, exposing its fields, a cover image and an action that
 * opens the calendar detail. The cover is sized like DramaCardModel's. compareTo orders cards by
 * sort priority, then by vertical.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.io.image.ImageLoader;
import com.brarofen.calendar.io.image.NetImage;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;

public class SubscribedCardModelImpl<T extends ICalendarContent> implements ISubScribedCardModel {

  Calendar<T> calendar;
  private Image image;

  public SubscribedCardModelImpl(Calendar<T> calendar) {
    this.calendar = calendar;
    // Reuses DramaCardModel's cover size and placeholder, which loads that class and its statics.
    ImageLoader.ImageBuilder imageBuilder = ImageLoader.load(calendar.getImage());
    imageBuilder.height = DramaCardModel.coverHeight;
    imageBuilder.width = DramaCardModel.coverWidth;
    imageBuilder.placeholder = DramaCardModel.coverPlaceholder;
    image = new NetImage(imageBuilder.width, imageBuilder.height, imageBuilder.url, imageBuilder.placeholder);
  }
  
  @Override
  public final Vertical getVertical() {
    return calendar.getVertical();
  }
  
  @Override
  public final long getCalendarId() {
    return calendar.getCalendarId();
  }
  
  @Override
  public final String getTitle() {
    return calendar.getTitle();
  }
  
  @Override
  public String getSubtitle() {
    return calendar.getSubtitle();
  }
  
  @Override
  public final Image getImage() {
    return image;
  }

  @Override
  public int getSortPriority() {
    // Base priority; SubscribedDramaCardModel raises it to 1 when it holds episodes.
    return 0;
  }

  @Override
  public final Runnable getDetailAction(final Context context) {
    return new Runnable() {
      @Override
      public void run() {
        CalendarDetailActivity.launch(context, 1, calendar);
      }
    };
  }

  @Override
  public int compareTo(Object another) {
    // Anything that is not a subscribed card model compares as equal.
    if (another == null || !(another instanceof ISubScribedCardModel)) {
      return 0;
    }
    ISubScribedCardModel that = (ISubScribedCardModel) another;
    if (getSortPriority() != that.getSortPriority()) {
      // For example, priorities 1 and 0 give 1, so in an ascending sort the priority-0 card comes
      // first.
      return getSortPriority() - that.getSortPriority();
    }
    // At equal priority, cards follow the order in which their verticals are declared.
    return calendar.getVertical().ordinal() - that.getVertical().ordinal();
  }

}
