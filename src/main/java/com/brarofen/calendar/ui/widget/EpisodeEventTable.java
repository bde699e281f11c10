/*
 * Fills the inherited button grid with one button per episode event, showing its episode number
 * and tagging the button with the event. A click marks the event as watched and opens the play
 * info screen with the stored title, but only when the episode has play info.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;

import java.util.List;

public class EpisodeEventTable extends ButtonTable {

  private String sourceTitle;

  public EpisodeEventTable(Context context) {
    this(context, null);
  }

  public EpisodeEventTable(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setEvents(List<Event<Episode>> events, String title) {
    sourceTitle = title;
    int buttonCount = events.size();
    setVisibleCount(buttonCount);

    // Events past the grid's capacity get no button.
    for (int i = 0; i < maxCount && i < buttonCount; i++) {
      Button button = buttons[i];
      button.setTag(events.get(i));
      button.setOnClickListener(this);
      button.setText(events.get(i).getContent().getEpisodeNum());
    }
  }

  @Override public void onClick(View v) {
    // The tag was set to the event in setEvents.
    Event<Episode> sourceEvent = (Event<Episode>) v.getTag();
    Episode episode = sourceEvent.getContent();
    if (!episode.getPlayInfo().isEmpty()) {
      CalendarHelper.markAsWatched(sourceEvent);
      PlayInfoActivity.launch(getContext(), episode.getPlayInfo(), sourceEvent, sourceTitle);
    }
  }

}
