/*
 * Attaches a click listener to the enter button of a LastWelcomeFragment that calls the fragment's
 * enter method.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class LastWelcomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LastWelcomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_enter, "method 'enter'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View v) {
          target.enter();
        }
      });
  }

  /**
   * Nothing to clear, because inject stores no fields on the target.
   */
  public static void reset(LastWelcomeFragment target) {
  }
}
