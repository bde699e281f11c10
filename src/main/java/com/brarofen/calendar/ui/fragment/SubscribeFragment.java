/*
 * Pages through the subscribable calendars of one vertical and lets the user switch to searching
 * them. The search box lives in an action mode started from the search menu item; the keyboard
 * search action sets searching and searchWord and reloads page 1, and requestPage picks the search
 * or plain list request from that flag. A SearchWatcher on the box schedules DelayedSearch runs
 * that leave search mode once the text has stayed empty, and closing the action mode leaves it
 * too. First-page search results are logged as found or not found.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.net.CalendarListResponse;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.util.KeyboardUtils;
import com.brarofen.satellite.log.LogHelper;

import java.util.HashMap;

public class SubscribeFragment extends SubscribePagedFragment {
  EditText searchEdit;
  private View searchView;
  private Runnable showKeyboardRunnable = new Runnable() {

    @Override
    public void run() {
      KeyboardUtils.showKeyboard(searchEdit);
    }
  };
  /**
   * Set only by the keyboard search action, so requests use the last submitted query, not the text
   * still being typed.
   */
  private String searchWord;
  /**
   * Shared by requestPage, handleResponse and the runnables; it is true from a submitted search
   * until the text is cleared or the action mode ends.
   */
  private boolean searching;

  /**
   * An inner class, so it can read searchEdit and searching; startTime records which edit
   * scheduled the run. Example: after searching "abc" the user deletes all the text; 500 ms after
   * the last deletion the field is empty and searching is true, so page 1 reloads unfiltered.
   * Typing new text never starts a search by itself.
   */
  class SearchRunnable implements Runnable {
    protected long startTime;

    public SearchRunnable(long startTime) {
      this.startTime = startTime;
    }

    @Override
    public void run() {
      // leave search mode once the query has been cleared
      if (TextUtils.isEmpty(searchEdit.getText().toString()) && searching) {
        searching = false;
        loadPage(1);
      }
    }
  }

  private TextWatcher searchWatcher = new SearchWatcher(this);
  private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.setCustomView(searchView);
      searchEdit.postDelayed(showKeyboardRunnable, 500);
      // The watcher is attached only while the action mode is open, so edits made outside it
      // schedule nothing.
      searchEdit.addTextChangedListener(searchWatcher);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      // No menu items are handled inside the action mode.
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Closing the action mode drops any active search and reloads the plain list from page 1.
      if (searching) {
        searching = false;
        loadPage(1);
      }
      // The watcher is removed before the text is cleared, so the setText below schedules no
      // DelayedSearch.
      searchEdit.removeTextChangedListener(searchWatcher);
      searchEdit.setText("");
      KeyboardUtils.hideKeyboard(searchEdit);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    setHasOptionsMenu(true);
    // The search box is built once per view and given to the action mode as its custom view each
    // time the mode starts.
    searchView = LayoutInflater.from(getActivity()).inflate(R.layout.search_view, null);
    searchEdit = (EditText) searchView.findViewById(R.id.edit_search);
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action is consumed even when the text is empty; any other action returns
        // false and falls through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          String query = searchEdit.getText().toString();
          if (!TextUtils.isEmpty(query)) {
            searching = true;
            // Scrolls back to the top so the new first page starts in view.
            listView.setSelectionFromTop(0, 0);
            searchWord = query;
            loadPage(1);
          }
          return true;
        }
        return false;
      }
    });
    return view;
  }

  @Override
  protected final void onListScrollStateChanged(AbsListView view, int scrollState) {
    super.onListScrollStateChanged(view, scrollState);
    // Hides the keyboard as soon as the list starts to scroll or fling.
    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      KeyboardUtils.hideKeyboard(searchEdit);
    }
  }

  @Override
  final void requestPage(final int page) {
    // Both listeners capture page, so the base class knows which page a response or error belongs
    // to.
    Response.Listener listener = new Response.Listener<CalendarListResponse>() {
      @Override
      public void onResponse(CalendarListResponse response) {
        handleResponse(page, response);
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        handleError(page);
      }
    };
    // searching picks the request: a search for searchWord or the plain list; the fragment goes in
    // as the last argument, as in the other requests.
    if (searching) {
      RequestManager.searchCalendar(vertical, searchWord, page, listener, errorListener, this);
    } else {
      RequestManager.fetchCalendarList(vertical, page, listener, errorListener, this);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.subscribe, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The click is consumed once actionModeCallback has been handed to the activity.
    if (item.getItemId() == R.id.action_search) {
      ((ActionBarActivity) getActivity()).startSupportActionMode(actionModeCallback);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected final <T extends ICalendarContent> void handleResponse(int page, CalendarListResponse<T> response) {
    super.handleResponse(page, response);
    boolean firstPage = page == 1;
    // Logged only for page 1 of a search, so loading more results of the same query adds no
    // entries. Example: a null response after an error, or a getTotalCount() of 0, logs "0"; any
    // positive total logs "1".
    if (searching && firstPage) {
      if (response == null || response.getTotalCount() <= 0) {
        logSearchEvent(vertical, searchWord, "0");
      } else {
        logSearchEvent(vertical, searchWord, "1");
      }
    }
  }

  /**
   * Records one "cal_subscription" event carrying the event type, the vertical's name, the query
   * and the result flag.
   */
  private static void logSearchEvent(Vertical vertical, String word, String result) {
    HashMap<String, String> event = new HashMap<String, String>();
    event.put("event_type", "search");
    event.put("vertical", vertical.name());
    event.put("word", word);
    event.put("result", result);
    LogHelper.logEvent("cal_subscription", event);
  }
}
