/*
 * Debounces edits in the search box: each change stamps lastChangeTime and posts a DelayedSearch
 * 500 ms later carrying that stamp, so only the run that matches the newest stamp does anything.
 */
package com.brarofen.calendar.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class SearchWatcher implements TextWatcher {

  final SubscribeFragment fragment;

  SearchWatcher(SubscribeFragment subscribeFragment) {
    this.fragment = subscribeFragment;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Two edits within 500 ms post two runs; the first finds a newer stamp and returns.
    lastChangeTime = System.currentTimeMillis();
    fragment.searchEdit.postDelayed(new DelayedSearch(this, lastChangeTime), 500);

  }

  /**
   * Written on each edit and read by DelayedSearch; postDelayed runs both on the view's UI thread.
   */
  long lastChangeTime;
}
