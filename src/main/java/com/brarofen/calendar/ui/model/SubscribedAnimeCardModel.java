/*
 * Card for an anime calendar the user has subscribed to. It holds the calendar, a cover, the
 * episode events passed in and a one-character position label. A tap opens the calendar detail
 * through SubscribedAnimeClickRunnable, and getLastEpisodeText formats the latest episode for
 * display.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.image.Image;

import java.util.ArrayList;
import java.util.List;

public class SubscribedAnimeCardModel implements ISubScribedCardModel {
  public Calendar<Anime> calendar;
  public String position;
  public Image cover;
  /**
   * The caller's list is stored as is, so later changes to it show here.
   */
  public List<Event<Episode>> episodes;

  public SubscribedAnimeCardModel(Calendar calendar, ArrayList episodes,
      int pos) {
    this.calendar = calendar;
    this.cover = new AnimeCardModel.CoverImage(calendar.getImage());
    this.episodes = episodes;
    // Positions above 9 become "N" so the label stays one character wide.
    if (pos > 9)
      position = "N";
    else
      position = String.valueOf(pos);
  }

  /**
   * The card's tap: opens this calendar's detail.
   */
  public final Runnable getAction(Context context) {
    return new SubscribedAnimeClickRunnable(this, context);
  }

  @Override
  public final Vertical getVertical() {
    return Vertical.anime;
  }

  @Override
  public final long getCalendarId() {
    return calendar.getCalendarId();
  }

  public final String getLastEpisodeText() {
    // Returns null when the content has no last episode.
    String lastEpisode = calendar.getContent().getLastEpisode();
    if (lastEpisode != null) {
      // An all-digit value such as "12" is wrapped in the episode format and then the subscribed
      // format. Any other value, such as "SP", gets only the subscribed format.
      if (lastEpisode.matches("[0-9]+"))
        lastEpisode =
            String.format(GlobalConfig.getAppContext().getString(R.string.last_episode_formatter), lastEpisode);
      lastEpisode =
          String.format(GlobalConfig.getAppContext().getString(R.string.subscribed_last_episode_formatter),
              lastEpisode);
    }
    return lastEpisode;
  }

}
