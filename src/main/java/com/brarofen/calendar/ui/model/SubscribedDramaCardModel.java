/*
 * Extends the subscribed calendar card for dramas with a list of episode events, a count badge, a
 * cached update subtitle and a last-episode line. The episode list decides the sort priority used
 * by compareTo.
 */
package com.brarofen.calendar.ui.model;

import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Drama;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;

import java.util.ArrayList;
import java.util.List;

public class SubscribedDramaCardModel extends SubscribedCardModelImpl<Drama> {

  /**
   * The list is kept by reference, so later changes to it change getSortPriority.
   */
  public List<Event<Episode>> episodes;
  
  /**
   * Built on the first getSubtitle call and reused afterwards, so later changes to the update time
   * are not shown.
   */
  private String cachedUpdateText;
  
  public String episodeBadge;

  public SubscribedDramaCardModel(Calendar<Drama> calendar, ArrayList<Event<Episode>> episodes, int happenedEpisodeCount) {
    super(calendar);
    this.episodes = episodes;
    // Counts above nine are shown as "N".
    if (happenedEpisodeCount > 9) {
      episodeBadge = "N";
    } else {
      // For example, 3 gives "3" and 0 gives "0".
      episodeBadge = String.valueOf(happenedEpisodeCount);
    }
  }


  @Override
  public final String getSubtitle() {
    if (cachedUpdateText == null) {
      if (TextUtils.isEmpty(calendar.getContent().getUpdateTime())) {
        // A missing update time is replaced by the uncertain text, and both branches append the
        // same update suffix.
        cachedUpdateText = GlobalConfig.getAppContext().getString(R.string.drama_uncertain_update_time) + 
                           GlobalConfig.getAppContext().getString(R.string.update);
      } else {
        cachedUpdateText = calendar.getContent().getUpdateTime() + 
                           GlobalConfig.getAppContext().getString(R.string.update);
      }

    }
    return cachedUpdateText;
  }

  public final String getLastEpisodeText() {
    String lastEpisode = calendar.getContent().getLastEpisode();
    if (lastEpisode == null) {
      // A drama with no last episode yields null rather than formatted text.
      return lastEpisode;
    } else {
      return String.format(GlobalConfig.getAppContext().getString(R.string.subscribed_last_episode_formatter), lastEpisode);
    }
  }
  
  @Override
  public final int getSortPriority() {
    // An empty episode list gives priority 0 and a non-empty one gives 1, so in an ascending sort
    // dramas with episodes follow those without.
    if (episodes.isEmpty()) {
      return 0;
    } else {
      return 1;
    }
  }
}
