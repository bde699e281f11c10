/*
 * Adapts an episode event into a card model with a fixed-size cover image. It adds actions that
 * open the event detail or the play list, and it reports whether play info is available. The cover
 * size and placeholder are shared statics that SubscribedCardModelImpl also uses.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.PlayInfo;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.io.image.ImageLoader;
import com.brarofen.calendar.io.image.NetImage;
import com.brarofen.calendar.ui.activity.EventDetailActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;

import java.util.ArrayList;

public class DramaCardModel extends CardModelImpl {

  /**
   * The cover size and placeholder are read once, when the class loads, so GlobalConfig's
   * application context must already be available then.
   */
  final public static int coverWidth = GlobalConfig.getAppContext().getResources()
      .getDimensionPixelOffset(R.dimen.calendar_event_cover_width);
  final public static int coverHeight = GlobalConfig.getAppContext().getResources()
      .getDimensionPixelOffset(R.dimen.calendar_event_cover_height);
  
  private Image image;

  /**
   * One placeholder drawable is shared by every card.
   */
  public final static Drawable coverPlaceholder = GlobalConfig.getAppContext().getResources().getDrawable(R.drawable.cover_placeholder);

  private String noPlayInfoText = GlobalConfig.getAppContext().getString(R.string.card_no_playinfo);

  public DramaCardModel(Event<Episode> event) {
    super(event);
    // The builder only gathers the URL, size and placeholder that NetImage's constructor takes.
    ImageLoader.ImageBuilder imageBuilder = ImageLoader.load(event.getImage());
    imageBuilder.height = coverHeight;
    imageBuilder.width = coverWidth;
    imageBuilder.placeholder = coverPlaceholder;
    image = new NetImage(imageBuilder.width, imageBuilder.height, imageBuilder.url, imageBuilder.placeholder);
  }

  @Override
  public final Runnable getItemAction(final Context context) {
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
        // A null episode or a null or empty play list makes the action do nothing, as in hasPlayInfo.
        Episode episode = (Episode) event.getContent();
        if (episode != null && episode.getPlayInfo() != null && !episode.getPlayInfo().isEmpty()) {
          // The event is marked watched before the play list screen opens. Both calls pass the
          // same event.
          CalendarHelper.markAsWatched(event);
          PlayInfoActivity.launch((FragmentActivity) context, episode.getPlayInfo(), event, "card");
        }
      }
    };
  }

  @Override
  public final boolean hasPlayInfo() {
    // Play info only counts once the event has happened. For example, a non-empty list on an event
    // that has not happened gives false.
    ArrayList<PlayInfo> playInfo = ((Episode) event.getContent()).getPlayInfo();
    return event.isHappened() && playInfo != null && !playInfo.isEmpty();
  }

  @Override
  public final String getNoPlayInfoText() {
    return noPlayInfoText;
  }

  @Override
  public final String getSubtitle() {
    return this.event.getSubtitle();
  }

  @Override
  public final Image getImage() {
    return image;
  }
}
