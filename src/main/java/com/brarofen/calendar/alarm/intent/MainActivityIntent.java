/*
 * Intent recipe that adds a page index under key_page_index and an Event list under events to the
 * base class-and-action intent.
 */
package com.brarofen.calendar.alarm.intent;

import android.content.Context;
import android.content.Intent;

import com.brarofen.calendar.alarm.BaseIntent;
import com.brarofen.calendar.bean.Event;

import java.util.ArrayList;

public class MainActivityIntent extends BaseIntent {

  private int page;
  /**
   * The list goes into the intent as a serializable extra, so its Event items must be serializable
   * for the intent or this recipe to be serialized.
   */
  private ArrayList<Event> list;

  public void setPage(int pageIndex) {
    this.page = pageIndex;
  }

  public void setList(ArrayList<Event> list) {
    this.list = list;
  }

  @Override
  public Intent getIntent(Context context) {
    Intent intent = super.getIntent(context);
    intent.putExtra("key_page_index", page);
    intent.putExtra("events", list);
    return intent;
  }

}
