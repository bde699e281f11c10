/*
 * Builds the card for an anime event: it wraps the Event, makes a fixed-size network cover from
 * the event's image URL, and supplies the click and play actions. A click opens the event detail.
 * Play marks the event watched, then opens the episode's play sources. Both actions cast the given
 * Context to FragmentActivity, so they must run with an activity context.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.io.image.NetImage;
import com.brarofen.calendar.ui.activity.EventDetailActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;

public class AnimeCardModel extends CardModelImpl {

  /**
   * Size and placeholder come from app resources once, at class load, so the app context in
   * GlobalConfig must be set before any cover is made; the subscribe models reuse this class.
   */
  static class CoverImage extends NetImage {
    private static final int COVER_WIDTH = GlobalConfig.getAppContext().getResources()
        .getDimensionPixelOffset(R.dimen.calendar_event_cover_width);
    private static final int COVER_HEIGHT = GlobalConfig.getAppContext().getResources()
        .getDimensionPixelOffset(R.dimen.calendar_event_cover_height);
    private static final Drawable COVER_PLACEHOLDER =
        GlobalConfig.getAppContext().getResources().getDrawable(R.drawable.cover_placeholder);

    public CoverImage(String url) {
      super(COVER_WIDTH, COVER_HEIGHT, url, COVER_PLACEHOLDER);
    }

  }

  private Image cover;

  public AnimeCardModel(Event event) {
    super(event);
    cover = new CoverImage(event.getImage());
  }

  @Override
  public final Runnable getClickAction(final Context context) {
    return new Runnable() {
      @Override
      public void run() {
        EventDetailActivity.launch((FragmentActivity) context, event);
      }
    };
  }

  @Override
  public final Runnable getPlayAction(final Context context) {
    return new Runnable() {
      @Override
      public void run() {
        Episode content = (Episode) event.getContent();
        // With no episode or no play sources it returns quietly, so nothing is marked watched.
        if (content == null || content.getPlayInfo().isEmpty()) return;
        // The event is marked watched before the play screen opens, so it still counts if that
        // screen is left at once.
        CalendarHelper.markAsWatched(event);
        PlayInfoActivity.launch((FragmentActivity) context, content.getPlayInfo(),
            event, "card");
      }
    };
  }

  @Override
  public final String getSubtitleText() {
    return event.getSubtitle();
  }

  @Override
  public final Image getImage() {
    return cover;
  }

}
