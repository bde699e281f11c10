/*
 * Binds the list, state and error views of a SubscribePagedFragment from an inflated layout, and
 * wires both the error and the empty view to reload, so tapping either one retries the first page.
 * reset clears the field references when the fragment's view is torn down.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.widget.StateView;

public class SubscribePagedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.SubscribePagedFragment target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the layout has no view with that id.
    view = finder.findRequiredView(source, R.id.normalView, "field 'listView'");
    target.listView = (ListView)view;
    view = finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
    target.stateView = (StateView)view;
    // The error view is stored as errorText, because handleError writes its message there, and it
    // is also made clickable so a tap retries.
    view = finder.findRequiredView(source, R.id.errorView, "field 'errorText' and method 'reload'");
    target.errorText = (TextView)view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View v) {
          target.reload();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.emptyView, "method 'reload'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View v) {
          target.reload();
        }
      }
    );
  }

  /**
   * Only the fields are cleared, while the click listeners stay on the views and still refer to
   * the fragment.
   */
  public static void reset(com.brarofen.calendar.ui.fragment.SubscribePagedFragment target) {
    target.listView = null;
    target.stateView = null;
    target.errorText = null;
  }
}
