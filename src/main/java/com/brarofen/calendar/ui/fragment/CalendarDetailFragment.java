/*
 * Loads one calendar for a detail screen from one of three sources, chosen by the "key_source"
 * argument, and hands the result to the subclass through onCalendarLoaded. Source 2 asks the
 * server through RequestManager, source 1 queries the local provider by calendar id, and source 0
 * queries the local provider for the calendar mapped to an event id. Subclasses call
 * loadFromArguments and are expected to fill calendar, which toggleSubscription reads.
 * onDestroyView cancels both kinds of pending load, so no result arrives after the view is gone.
 */
package com.brarofen.calendar.ui.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.CalendarFactory;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.IEventContent;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.net.CalendarResponse;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.ui.util.CalendarCache;
import com.brarofen.calendar.ui.util.CalendarHelper;

import java.util.List;
import java.util.UnknownFormatFlagsException;

public abstract class CalendarDetailFragment<T extends ICalendarContent, K extends IEventContent> extends Fragment {
  /**
   * Never assigned in this class; until a subclass sets it, toggleSubscription does nothing.
   */
  protected Calendar<T> calendar;
  protected List<Event<K>> events;

  protected int source;
  protected CalendarResponse<T, K> response;
  protected int sourceMode;
  protected int pageSize = 12;
  protected int totalCount;

  /**
   * Holds the pending local-provider task for sources 0 and 1 so onDestroyView can cancel it; it
   * stays null on the server path.
   */
  protected AsyncTask loadTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.calendar_detail, menu);
  }

  /**
   * The subscribe item shows once the calendar is known, titled with the action a tap takes.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem item = menu.findItem(R.id.action_subscribe);
    item.setVisible(calendar != null);
    if (calendar != null) {
      item.setTitle(CalendarCache.isSubscribed(calendar.getCalendarId()) ? R.string.action_unfollow
          : R.string.action_follow);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_subscribe) {
      toggleSubscription(!CalendarCache.isSubscribed(calendar.getCalendarId()));
      getActivity().supportInvalidateOptionsMenu();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment is the last argument passed to fetchCalendar, so handing the same object to
    // cancelAll drops that server request.
    RequestManager.cancelAll(this);
    // A cancelled AsyncTask does not run onPostExecute, so this keeps onCalendarLoaded from firing
    // after the view is destroyed; false lets a query already running finish rather than
    // interrupting it.
    if (loadTask != null && !loadTask.isCancelled()) {
      loadTask.cancel(false);
    }
  }

  /**
   * Does nothing when there are no arguments. Bundle.getInt returns 0 for a missing key, so
   * arguments without "key_source" take the event-id path. Any value other than 0, 1 or 2 throws,
   * with that value as the message.
   */
  protected final void loadFromArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      source = getArguments().getInt("key_source");
      Vertical vertical = (Vertical) getArguments().getSerializable("key_vertical");
      switch (source) {
        case 2:
          // fetch the calendar from the server
          RequestManager.fetchCalendar(
                  vertical,
                  arguments.getLong("key_calendar_id"),
                  1,
                  pageSize,
                  new Response.Listener<CalendarResponse<T, K>>() {
                    @Override
                    public void onResponse(CalendarResponse<T, K> response) {
                      onCalendarLoaded(response);
                    }
                  },
                  new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      // A network error is reported as a null response, the same signal the local
                      // paths give when no row matches, so onCalendarLoaded must handle null.
                      onCalendarLoaded(null);
                    }
                  },
                  CalendarDetailFragment.this);
          break;
        case 1:
          // load the calendar with the given id from the local provider
          long calendarId = arguments.getLong("key_calendar_id");
          loadTask = new AsyncTask<Long, Object, CalendarResponse>() {
            @Override
            protected CalendarResponse doInBackground(Long... params) {
              CalendarResponse response = null;
              // The selection argument is the id passed to execute, so the background thread does
              // not read the bundle itself.
              Cursor c = getActivity().getContentResolver().query(CalendarContract.Calendar.calendarContentUri, null, "calendar_id=?", new String[]{String.valueOf(params[0])}, null);
              // Only the first row is used, and with no match the response stays null. The
              // response carries just the calendar, with no events.
              if (c.moveToFirst()) {
                Calendar calendar = CalendarFactory.newCalendar(c);
                response = new CalendarResponse();
                response.setCalendar(calendar);
              }
              c.close();
              return response;
            }

            @Override
            protected void onPostExecute(CalendarResponse result) {
              onCalendarLoaded(result);
            }
          }.execute(calendarId);
          break;
        case 0:
          // load the calendar that contains the given event from the local provider
          long eventId = arguments.getLong("key_event_id");
          loadTask = new AsyncTask<Long, Object, CalendarResponse>() {
            @Override
            protected CalendarResponse doInBackground(Long... params) {
              CalendarResponse response = null;
              // The subquery finds the calendar ids linked to the event id in the map table; if
              // several calendars share the event, only the first row returned becomes the
              // response.
              Cursor c = getActivity().getContentResolver().query(
                      CalendarContract.Calendar.calendarContentUri,
                      null,
                      "calendar_id IN (SELECT calendar_id FROM map WHERE event_id=?)", new String[]{String.valueOf(params[0])},
                      null);

              if (c.moveToFirst()) {
                Calendar calendar = CalendarFactory.newCalendar(c);
                response = new CalendarResponse();
                response.setCalendar(calendar);
              }
              c.close();
              return response;
            }

            @Override
            protected void onPostExecute(CalendarResponse result) {
              onCalendarLoaded(result);
            }
          }.execute(eventId);
          break;
        default:
          throw new UnknownFormatFlagsException(String.valueOf(source));
      }
    }
  }

  /**
   * Receives the result of every path: a full server response, a response holding only a calendar
   * from the provider, or null after a network error or when no row matched.
   */
  protected abstract void onCalendarLoaded(CalendarResponse<T, K> response);

  /**
   * Subscribes or unsubscribes the current calendar through CalendarHelper; a call made before
   * calendar is set is silently ignored.
   */
  public final void toggleSubscription(boolean subscribe) {
    if (calendar != null) {
      if (subscribe) {
        CalendarHelper.subscribe(calendar);
      } else {
        CalendarHelper.unsubscribe(calendar);
      }
    }
  }

}
