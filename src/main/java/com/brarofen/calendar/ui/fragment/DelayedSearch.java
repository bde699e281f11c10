/*
 * A SearchRunnable that acts only if no further edit happened after it was posted.
 */
package com.brarofen.calendar.ui.fragment;

class DelayedSearch extends SubscribeFragment.SearchRunnable {
  final SearchWatcher watcher;

  DelayedSearch(SearchWatcher searchWatcher, long currentTimeMillis) {
    // SearchRunnable is an inner class of SubscribeFragment, so this qualified super call supplies
    // the watcher's fragment as its enclosing instance.
    searchWatcher.fragment.super(currentTimeMillis);
    this.watcher = searchWatcher;
  }

  @Override
  public void run() {
    // skip if the text changed again after this run was scheduled
    if (watcher.lastChangeTime != startTime) {
      return;
    }
    super.run();

  }
}
