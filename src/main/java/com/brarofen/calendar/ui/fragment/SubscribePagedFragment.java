/*
 * Shows a paged list of subscribable calendars, with each page fetched by a subclass's
 * requestPage. loadPage marks a request as in flight and shows progress: a full-screen state for
 * page 1 and a list footer after that. The subclass must answer with handleResponse or
 * handleError, which clear that flag and update the state view. handleResponse keeps page and
 * totalCount, which let the scroll listener ask for the next page only while fewer items are shown
 * than the server reports.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.net.CalendarListResponse;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.ui.adapter.SubscribeListAdapter;
import com.brarofen.calendar.ui.model.ISubscribeModel;
import com.brarofen.calendar.ui.model.SubscribeModelFactory;
import com.brarofen.calendar.ui.widget.StateView;

import java.util.ArrayList;
import java.util.List;

public abstract class SubscribePagedFragment extends Fragment {
  
  @InjectView(R.id.normalView)
  ListView listView;
  @InjectView(R.id.stateView)
  StateView stateView;
  @InjectView(R.id.errorView)
  TextView errorText;
  
  private View footerView;
  
  private List<ISubscribeModel> models;
  private SubscribeListAdapter adapter;
  
  protected Vertical vertical;
  
  private int page;
  private int totalCount;
  private boolean loading;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Arguments are read before inflation, so a fragment created without arguments fails here.
    loadArguments(getArguments());
    View view = inflater.inflate(R.layout.fragment_subscribe, null);
    ButterKnife.inject(this, view);
    models = new ArrayList<ISubscribeModel>();
    adapter = new SubscribeListAdapter(getActivity(), models, this);
    footerView = inflater.inflate(R.layout.list_loading_footer, null);
    footerView.setVisibility(View.GONE);
    // The footer is added before setAdapter, which is the order older ListView versions require.
    listView.addFooterView(footerView);
    listView.setAdapter(adapter);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        SubscribePagedFragment.this.onListScrollStateChanged(view, scrollState);
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        // This fires when the last visible row is within two rows of the end. For example, 20 rows
        // plus the footer give a totalItemCount of 21, so a first visible row of 12 with 7 rows
        // showing reaches 19 and fires. The other checks skip an empty list, a list holding only
        // header and footer, and an empty adapter.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 2 && totalItemCount != 0
            && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
            && adapter.getCount() > 0)
          loadMore();
      }
    });
    reload();
    return view;
  }
  
  protected void loadArguments(Bundle args) {
    vertical = (Vertical) args.get("key_vertical");
  }
  
  protected void onListScrollStateChanged(AbsListView view, int scrollState) { }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
    // Asks RequestManager to cancel what it holds for this fragment, which is the object
    // TagFilterFragment passes along with each request.
    RequestManager.cancelAll(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rows are rebound each time the fragment comes back to the foreground.
    if (adapter != null)
      adapter.notifyDataSetChanged();
  }
  
  protected final void loadMore() {
    // Pages start at 1 and page holds the last one loaded, so the next request is page + 1.
    if (!loading && adapter.getCount() < totalCount)
      loadPage(page + 1);
  }
  
  protected final void loadPage(int targetPage) {
    boolean first = targetPage == 1;
    // The flag is set before the request so that scroll events during the fetch do not start a
    // second one. It stays true until handleResponse or handleError runs.
    loading = true;
    if (first)
      stateView.setState(R.id.progressView);
    else
      setFooterVisible(true);
    requestPage(targetPage);
  }
  
  protected <T extends ICalendarContent> void handleResponse(int targetPage, CalendarListResponse<T> response) {
    boolean first = targetPage == 1;
    loading = false;
    setFooterVisible(false);
    // An empty later page leaves page and totalCount unchanged, so the next scroll near the end
    // asks for the same page again.
    if (response.getItem().length == 0) {
      if (first)
        stateView.setState(R.id.emptyView);
      return;
    }
    if (first) {
      // A first page replaces all earlier items, which is how reload refreshes the list.
      models.clear();
      stateView.setState(R.id.normalView);
    }
    List newModels = new ArrayList();
    for (Calendar<T> calendar : response.getItem())
      newModels.add(SubscribeModelFactory.createSubscribeModel(calendar));
    models.addAll(newModels);
    adapter.notifyDataSetChanged();
    page = targetPage;
    // totalCount is taken from each response, so it follows the latest total the server reports.
    totalCount = response.getTotalCount();
  }
  
  protected final void handleError(int requestedPage) {
    boolean first = requestedPage == 1;
    loading = false;
    setFooterVisible(false);
    // A failed later page only hides the footer, and page is not advanced, so further scrolling
    // retries it.
    if (first) {
      stateView.setState(R.id.errorView);
      if (NetworkUtil.isNetworkAvailable(getActivity()))
        errorText.setText(R.string.drama_detail_error);
      else
        errorText.setText(R.string.drama_no_network);
    }
  }
  
  @OnClick({R.id.errorView, R.id.emptyView})
  void reload() {
    loadPage(1);
  }
  
  /**
   * Implementations must end each request with handleResponse or handleError for the same page.
   * Otherwise loading stays true and no further page is ever fetched.
   */
  abstract void requestPage(int page);
  
  private void setFooterVisible(boolean visible) {
      ViewGroup.LayoutParams lp = footerView.getLayoutParams();
      // When the footer has no layout params yet, neither its height nor its visibility changes.
      if (lp == null)
          return;
      if (visible) {
    	  footerView.setVisibility(View.VISIBLE);
          lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      } else {
    	  footerView.setVisibility(View.GONE);
          // When hidden, the footer is both GONE and shrunk to a height of one pixel.
          lp.height = 1;
      }
      footerView.setLayoutParams(lp);
  }
}
