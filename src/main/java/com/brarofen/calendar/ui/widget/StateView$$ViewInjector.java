/*
 * Binds StateView's normal, progress, error and empty fields to the child views with those ids
 * found in the source. The lookups are optional, so a missing id leaves its field null rather than
 * failing; reset sets all four back to null.
 */
package com.brarofen.calendar.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class StateView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StateView target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.normalView);
    target.normalView = view;
    view = finder.findOptionalView(source, R.id.progressView);
    target.progressView = view;
    view = finder.findOptionalView(source, R.id.errorView);
    target.errorView = view;
    view = finder.findOptionalView(source, R.id.emptyView);
    target.emptyView = view;
  }

  public static void reset(StateView target) {
    target.normalView = null;
    target.progressView = null;
    target.errorView = null;
    target.emptyView = null;
  }
}
