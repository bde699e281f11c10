package com.brarofen.calendar.ui.widget;

import java.util.Calendar;

/**
 * Calendar view contract; month values follow whatever the implementation passes through.
 */
public interface ICalendarView {

  /**
   * Register a callback to be invoked when the selected date changes.
   * @param listener the date change listener to attach to this view
   */
  void setOnDateChangedListener(OnDateChangedListener listener);

  /**
   * Set selected day in the view programmatically.
   * @param year the new year
   * @param month the new month
   * @param day the new day
   * @param show if show the selected day immediately
   */
  void setSelectedDay(int year, int month, int day, boolean show);

  /**
   * @return calendar item currently selected
   */
  Calendar getSelectedDate();

  /**
   * @return calendar for system current date
   */
  Calendar getToday();

  /**
   * Scroll the calendar view to the given page.
   * @param page the destination page position
   * @param smooth if show the smooth scrolling effect
   */
  void scrollToPage(int page, boolean smooth);
}
