package com.brarofen.calendar.ui.util;

import android.database.Cursor;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.provider.CalendarContract;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ids of the subscribed calendars, kept in memory so lists can show the follow state without a
 * query per row. Loaded from the provider by {@link #init()}; CalendarHelper keeps it current.
 */
public class CalendarCache {

  private static final Set<Long> subscribedIds = Collections.synchronizedSet(new HashSet<Long>());

  private CalendarCache() {
  }

  /**
   * Replaces the cached ids with those of the calendars in the provider.
   */
  public static void init() {
    Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(
        CalendarContract.Calendar.calendarContentUri, new String[] {"calendar_id"}, null, null, null);
    subscribedIds.clear();
    if (cursor == null) {
      return;
    }
    try {
      while (cursor.moveToNext()) {
        subscribedIds.add(cursor.getLong(0));
      }
    } finally {
      cursor.close();
    }
  }

  public static boolean isSubscribed(long calendarId) {
    return subscribedIds.contains(calendarId);
  }

  static void add(long calendarId) {
    subscribedIds.add(calendarId);
  }

  static void remove(long calendarId) {
    subscribedIds.remove(calendarId);
  }
}
