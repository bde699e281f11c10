package com.brarofen.calendar.ui.widget;

/**
 * the interface definition for a callback to be invoked when the date in
 * {@link com.brarofen.calendar.ui.widget.ICalendarView} changed.
 */
public interface OnDateChangedListener {

  /**
   * The callback used to indicate the date changed.
   *
   * @param userInvoked  indicate if user make this change invoked
   *                     or programmatic code make the change invoked.
   * @param year         the year that was set
   * @param monthOfYear  the month that was set
   * @param dayOfMonth   the day of the month that was set
   */
  void onDateChanged(boolean userInvoked, int year, int monthOfYear, int dayOfMonth);
}
