package com.brarofen.calendar.ui.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;

public class DramaCardModel$2 implements Runnable {
  
  final DramaCardModel model;
  final Context        context;
  
  DramaCardModel$2(DramaCardModel model, Context context) {
    this.model = model;
    this.context = context;
  }
  
  @Override
  public void run() {
    // A null episode or a null or empty play list makes the action do nothing, as in hasPlayInfo.
    Episode episode = (Episode) model.event.getContent();
    if (episode != null && episode.getPlayInfo() != null && !episode.getPlayInfo().isEmpty()) {
      // Records the play before opening the play list screen, tagged with source "card".
      CalendarHelper.onEventPlay(model.event);
      PlayInfoActivity.launch((FragmentActivity) context, episode.getPlayInfo(), model.event, "card");
    }
  }
}
