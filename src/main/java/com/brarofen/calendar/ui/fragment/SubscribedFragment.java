/*
 * Lists the user's subscribed calendars as cards read from the calendar content provider by a
 * loader that starts in onResume. The loader turns each calendar row into an entry, building a
 * card only for anime calendars, with their unhandled past events. onLoadFinished copies the
 * result into the list the adapter reads and chooses between the empty and the normal state.
 * Tapping the empty state opens the subscribe screen for anime.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.res.Configuration;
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
import butterknife.InjectView;
import butterknife.OnClick;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.CalendarFactory;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.adapter.SubscribedAdapter;
import com.brarofen.calendar.ui.model.ISubScribedCardModel;
import com.brarofen.calendar.ui.model.SubscribedAnimeCardModel;
import com.brarofen.calendar.ui.widget.StateView;
import com.brarofen.calendar.util.AsyncLoader;
import com.brarofen.calendar.util.SystemBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribedFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<ISubScribedCardModel>> {
  
  @InjectView(R.id.stateView)
  StateView stateView;
  @InjectView(R.id.normalView)
  ListView listView;
  
  private SubscribedAdapter adapter;
  private List<ISubScribedCardModel> cards;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_subscribed, null);
    ButterKnife.inject(this, view);
    // Padding is applied here and again on each configuration change, so the list stays clear of
    // the navigation bar after rotation.
    SystemBarUtils.applyNavigationBarPadding(getActivity(), listView);
    cards = new ArrayList<ISubScribedCardModel>();
    adapter = new SubscribedAdapter(getActivity(), cards);
    listView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    SystemBarUtils.applyNavigationBarPadding(getActivity(), listView);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // initLoader reuses loader 0 if it already exists, so coming back to the fragment does not
    // create a new loader each time.
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public Loader<List<ISubScribedCardModel>> onCreateLoader(int id, Bundle args) {
    return new AsyncLoader<List<ISubScribedCardModel>>(
        getActivity(),
        CalendarContract.Calendar.calendarContentUri,
        null,
        null,
        null,
        null) {
      
      @Override
      public final ArrayList<ISubScribedCardModel> convertCursor(Cursor cursor) {
        ArrayList<ISubScribedCardModel> cards = new ArrayList<ISubScribedCardModel>();
        if (cursor == null || cursor.isClosed())
          return cards;
        if (!cursor.moveToFirst())
          return cards;
        do {
          // Only anime calendars get a card model; others are added as null
          SubscribedAnimeCardModel model = null;
          Calendar calendar = CalendarFactory.newCalendar(cursor);
          if (calendar.getVertical() == Vertical.anime)
            model = createCardModel(calendar);
          cards.add(model);
        } while (cursor.moveToNext() && !cursor.isClosed());
        return cards;
      }
    };
  }
  
  private SubscribedAnimeCardModel createCardModel(Calendar calendar) {
    ArrayList events = new ArrayList();
    Cursor cursor = null;
    int eventsCount = 0;
    try {
      // Selects events linked to this calendar through the map table that are not handled and have
      // happened, newest start time first. The booleans are bound as the strings "false" and
      // "true".
      cursor = getActivity().getContentResolver().query(
          CalendarContract.Event.eventContentUri,
          null,
          "event_id IN (SELECT event_id FROM map WHERE calendar_id=?) AND handled=? AND happened=?",
          new String[] {
              String.valueOf(calendar.getCalendarId()),
              String.valueOf(false),
              String.valueOf(true) },
          "time_start DESC");
      if (cursor != null && cursor.moveToFirst()) {
        eventsCount = cursor.getCount();
        // At most six events are read, but eventsCount keeps the full match count. For example, 10
        // matches give six events and a count of 10.
        for (int i = 0; i < 6 && i < eventsCount; i++) {
          cursor.moveToPosition(i);
          events.add(EventFactory.newEvent(cursor));
        }
      }
    } finally {
      // The cursor is closed even if building an event throws.
      if (cursor != null)
        cursor.close();
    }
    return new SubscribedAnimeCardModel(calendar, events, eventsCount);
  }

  @Override
  public void onLoadFinished(Loader<List<ISubScribedCardModel>> loader, List<ISubScribedCardModel> cards) {
    // The contents are copied into the list the adapter was built on instead of replacing the
    // reference, which the adapter would not see.
    this.cards.clear();
    this.cards.addAll(cards);
    adapter.notifyDataSetChanged();
    // Any non-empty result, even one made only of null entries, shows the normal view.
    if (cards != null && cards.isEmpty())
      stateView.setState(R.id.emptyView);
    else
      stateView.setState(R.id.normalView);
  }

  @Override
  public void onLoaderReset(Loader<List<ISubScribedCardModel>> loader) {
    // Empties the adapter's list so that no rows remain from data the loader has reset.
    cards.clear();
    adapter.notifyDataSetChanged();
  }
  
  @OnClick(R.id.emptyView)
  void viewSubscribe() {
    // Always opens subscriptions for anime, the only vertical that gets cards here.
    SubscribeActivity.launch(getActivity(), Vertical.anime);
  }
}
