/*
 * Binds CalendarFragment's week calendar, week-day label, event list and state view to their
 * layout ids, and routes a click on the empty view to target.viewSubscribe(). reset clears the
 * bound fields once the views go away.
 */
package com.brarofen.calendar.ui.fragment;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class CalendarFragment$$ViewInjector {
  /**
   * Each findRequiredView fails when the id is absent from source, quoting the field or method
   * name in its message, so every id used here must exist in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.CalendarFragment target, Object source) {
    target.weekCalendarView = (com.brarofen.calendar.ui.widget.WeekCalendarView) finder.findRequiredView(source, R.id.weekCalendarView, "field 'weekCalendarView'");
    target.weekDayLabelView = (com.brarofen.calendar.ui.widget.WeekDayLabelView) finder.findRequiredView(source, R.id.weekDayLabel, "field 'weekDayLabelView'");
    target.eventList = (ListView) finder.findRequiredView(source, R.id.normalView, "field 'eventList'");
    target.stateView = (com.brarofen.calendar.ui.widget.StateView) finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
    // The empty view is looked up only to attach the listener; no field keeps it, so reset has
    // nothing to clear for it.
    finder.findRequiredView(source, R.id.emptyView, "method 'viewSubscribe'").setOnClickListener(
            new android.view.View.OnClickListener() {
              @Override
              public void onClick(
                      android.view.View p0
              ) {
                target.viewSubscribe();
              }
            }
    );
  }

  /**
   * Only the field references are dropped; the empty view's click listener stays attached.
   */
  public static void reset(com.brarofen.calendar.ui.fragment.CalendarFragment target) {
    target.weekCalendarView = null;
    target.weekDayLabelView = null;
    target.eventList = null;
    target.stateView = null;
  }
}
