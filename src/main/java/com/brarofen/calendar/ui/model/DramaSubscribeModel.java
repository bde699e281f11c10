/*
 * Presents a subscribed drama calendar with its cover and its update time, using fixed text when
 * the time is missing. Its detail action opens the calendar detail screen by id and vertical.
 */
package com.brarofen.calendar.ui.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Drama;
import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;

public class DramaSubscribeModel extends SubscribeModelImpl {

  /**
   * Loaded once for the class from the application context.
   */
  private static final String uncertainUpdateTimeText = GlobalConfig.getAppContext().getString(R.string.subscribe_uncertain_update_time);

  private Drama drama;

  public DramaSubscribeModel(Calendar<Drama> calendar) {
    super(calendar);
    // Keeps the calendar's drama content, which getDescription reads on each call.
    this.drama = calendar.getContent();
  }

  @Override
  public Image getImage() {
    return cover;
  }

  public String getDescription() {
    // A null or empty update time falls back to the fixed uncertain text.
    return TextUtils.isEmpty(drama.getUpdateTime()) ? uncertainUpdateTimeText : drama.getUpdateTime();
  }

  @Override
  public Runnable getDetailAction(final Context context) {
    return new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        Bundle bundle = new Bundle();
        // Only the id, vertical and a fixed source value of 2 are passed, not the calendar object.
        bundle.putSerializable("key_calendar_id", calendar.getCalendarId());
        bundle.putSerializable("key_vertical", calendar.getVertical());
        bundle.putInt("key_source", 2);
        intent.putExtras(bundle);
        context.startActivity(intent);
      }
    };
  }
}
