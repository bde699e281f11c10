package com.brarofen.calendar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.fragment.AnimeCalendarDetailFragment;

/**
 * Hosts the detail of one calendar. The extras become the fragment's arguments: "key_source" 2
 * loads the calendar from the server and 1 from the provider, both by "key_calendar_id"; 0 loads
 * the calendar of the event "key_event_id" from the provider.
 */
public class CalendarDetailActivity extends BaseActivity {

  public static void launch(Context context, int source, Calendar calendar) {
    Intent intent = new Intent(context, CalendarDetailActivity.class);
    intent.putExtra("key_source", source);
    intent.putExtra("key_vertical", calendar.getVertical());
    intent.putExtra("key_calendar_id", calendar.getCalendarId());
    context.startActivity(intent);
  }

  public static void launch(Context context, Vertical vertical, long eventId) {
    Intent intent = new Intent(context, CalendarDetailActivity.class);
    intent.putExtra("key_source", 0);
    intent.putExtra("key_vertical", vertical);
    intent.putExtra("key_event_id", eventId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentFragment(savedInstanceState, new AnimeCalendarDetailFragment());
  }
}
