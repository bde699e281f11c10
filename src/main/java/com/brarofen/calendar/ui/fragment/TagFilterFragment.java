/*
 * Pages through calendars matching one tag. It reads the tag from the "key_tag" argument, shows it
 * as the action bar title, and fetches each page by tag search, passing success and failure back
 * to the paging base class.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.calendar.io.net.CalendarListResponse;
import com.brarofen.calendar.io.net.RequestManager;

public class TagFilterFragment extends SubscribePagedFragment {
  
  private String tag;

  @Override
  protected final void loadArguments(Bundle args) {
    super.loadArguments(args);
    tag = args.getString("key_tag");
    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(tag);
  }

  @Override
  final void requestPage(final int page) {
    // Both listeners capture page, so each reply is handled for the page it asked for, even when
    // other requests are made in the meantime.
    Response.Listener responseListener = new Response.Listener() {
      @SuppressWarnings("unchecked")
      @Override
      public void onResponse(Object response) {
        CalendarListResponse listResponse = (CalendarListResponse) response;
        handleResponse(page, listResponse);
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        handleError(page);
      }
    };
    RequestManager.searchTag(vertical, tag, page, responseListener, errorListener, this);
  }
}
