package com.brarofen.calendar.ui.util;

import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.util.SyncUtils;

/**
 * Subscribing, unsubscribing and watching, each written to the provider and the cache.
 */
public class CalendarHelper {

  private CalendarHelper() {
  }

  /**
   * Stores the calendar and starts a sync that brings its events. The calendar is stored with
   * version and update time 0, so that sync takes it as never synced: it gets every event, the
   * aired ones marked handled and none notifying.
   */
  public static void subscribe(Calendar calendar) {
    calendar.setVersion(0);
    calendar.setUpdateTime(0);
    ProviderOperationBuilder.create().addCalendar(calendar).flushInserts();
    CalendarCache.add(calendar.getCalendarId());
    SyncUtils.startSyncService();
  }

  /**
   * Deletes the calendar, and with it the events no other calendar holds.
   */
  public static void unsubscribe(Calendar calendar) {
    ProviderOperationBuilder.create().deleteCalendar(calendar).applyOperations();
    CalendarCache.remove(calendar.getCalendarId());
  }

  /**
   * Marks the event handled (watched), so it no longer counts as to watch nor notifies.
   */
  public static void markAsWatched(Event event) {
    event.setHandled(true);
    event.setNotify(false);
    ProviderOperationBuilder.create().updateEventFlags(event).applyOperations();
  }
}
