/*
 * Builds the subscription entry for an anime calendar: the base constructor sets the calendar and
 * its cover. The detail action opens the calendar detail through an explicit Intent.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;

public class AnimeSubscribeModel extends SubscribeModelImpl {
  private static final String UNCERTAIN_UPDATE_TIME = GlobalConfig
      .getAppContext()
      .getString(R.string.subscribe_uncertain_update_time);

  private Anime anime;

  public AnimeSubscribeModel(Calendar calendar) {
    super(calendar);
    // Casts the content to Anime; a calendar holding any other content type throws
    // ClassCastException here.
    anime = (Anime) calendar.getContent();
  }

  @Override
  public final Image getImage() {
    return cover;
  }

  @Override
  public final Runnable getDetailAction(final Context context) {
    return new Runnable() {
      @Override
      public void run() {
        // The extras carry the calendar id, a fixed anime vertical and source 2, the same source
        // number the base model passes to CalendarDetailActivity.launch.
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_calendar_id", calendar.getCalendarId());
        bundle.putSerializable("key_vertical", Vertical.anime);
        bundle.putInt("key_source", 2);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    };
  }

}
