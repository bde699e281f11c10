package com.brarofen.calendar.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.bean.TodayContent;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.adapter.EventListAdapter;
import com.brarofen.calendar.ui.model.EventCardModelFactory;
import com.brarofen.calendar.ui.model.ICardModel;
import com.brarofen.calendar.ui.widget.OnDateChangedListener;
import com.brarofen.calendar.ui.widget.StateView;
import com.brarofen.calendar.ui.widget.WeekCalendarView;
import com.brarofen.calendar.ui.widget.WeekDayLabelView;
import com.brarofen.calendar.util.AsyncLoader;
import com.brarofen.calendar.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar page: a week strip over the events of the subscribed calendars in time order. When
 * today has no event, a today card stands in its place. Picking a day moves the list to that day.
 */
public class CalendarFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<ICardModel>> {

  WeekCalendarView weekCalendarView;
  WeekDayLabelView weekDayLabelView;
  ListView eventList;
  StateView stateView;

  private EventListAdapter adapter;
  private List<ICardModel> cards;
  /**
   * Set once the list has been moved to the selected day after the first load, so later reloads
   * keep the user's scroll position.
   */
  private boolean positioned;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_calendar, null);
    ButterKnife.inject(this, view);
    cards = new ArrayList<ICardModel>();
    adapter = new EventListAdapter(getActivity(), cards);
    eventList.setAdapter(adapter);
    positioned = false;

    int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    weekDayLabelView.setFirstDayOfWeek(firstDayOfWeek);
    weekCalendarView.setOnDateChangedListener(new OnDateChangedListener() {
      @Override
      public void onDateChanged(boolean userInvoked, int year, int monthOfYear, int dayOfMonth) {
        if (userInvoked) {
          scrollToDate(weekCalendarView.getSelectedDate());
        }
      }
    });
    // Builds the week range from the first weekday, then selects today and shows its week.
    weekCalendarView.scrollToPage(firstDayOfWeek, false);
    Calendar today = weekCalendarView.getToday();
    weekCalendarView.setSelectedDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
        today.get(Calendar.DAY_OF_MONTH), false);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }

  private void scrollToDate(Calendar date) {
    int position = adapter.getPositionForTime(date);
    if (position >= 0) {
      eventList.setSelection(position);
    }
  }

  @Override
  public Loader<List<ICardModel>> onCreateLoader(int id, Bundle args) {
    return new AsyncLoader<List<ICardModel>>(
        getActivity(),
        CalendarContract.Event.eventContentUri,
        null,
        null,
        null,
        CalendarContract.Event.startTime + " ASC") {

      @Override
      public List<ICardModel> convertCursor(Cursor cursor) {
        return createCardModels(cursor);
      }
    };
  }

  /**
   * One card per event in the cursor's order. Unless an event falls on today, a today card is put
   * at today's place; with no event at all the list stays empty.
   */
  static List<ICardModel> createCardModels(Cursor cursor) {
    List<ICardModel> models = new ArrayList<ICardModel>();
    if (!cursor.moveToFirst()) {
      return models;
    }
    do {
      models.add(EventCardModelFactory.createCardModel(EventFactory.newEvent(cursor)));
    } while (cursor.moveToNext());

    Calendar dayStart = TimeUtils.getDayStart();
    int todayPosition = models.size();
    for (int i = 0; i < models.size(); i++) {
      Calendar time = models.get(i).getCalendar();
      if (TimeUtils.isSameDay(dayStart, time)) {
        return models;
      }
      if (time.after(dayStart)) {
        todayPosition = i;
        break;
      }
    }
    models.add(todayPosition, EventCardModelFactory.createCardModel(
        EventFactory.newEvent(Vertical.today, dayStart.getTimeInMillis(), new TodayContent())));
    return models;
  }

  @Override
  public void onLoadFinished(Loader<List<ICardModel>> loader, List<ICardModel> data) {
    cards.clear();
    if (data != null) {
      cards.addAll(data);
    }
    adapter.notifyDataSetChanged();
    if (cards.isEmpty()) {
      stateView.setState(R.id.emptyView);
    } else {
      stateView.setState(R.id.normalView);
      if (!positioned) {
        positioned = true;
        scrollToDate(weekCalendarView.getSelectedDate());
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<List<ICardModel>> loader) {
    cards.clear();
    adapter.notifyDataSetChanged();
  }

  void viewSubscribe() {
    SubscribeActivity.launch(getActivity(), Vertical.anime);
  }
}
