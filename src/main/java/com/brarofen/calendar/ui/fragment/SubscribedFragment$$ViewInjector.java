/*
 * Binds the state view and list of a SubscribedFragment, and makes the empty view open the
 * subscribe screen through viewSubscribe. The empty view is looked up only to attach that
 * listener, so it gets no field and reset clears just the other two.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.widget.StateView;

public class SubscribedFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.SubscribedFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
    target.stateView = (StateView)view;
    view = finder.findRequiredView(source, R.id.normalView, "field 'listView'");
    target.listView = (ListView)view;
    view = finder.findRequiredView(source, R.id.emptyView, "method 'viewSubscribe'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View v) {
          target.viewSubscribe();
        }
      }
    );
  }

  public static void reset(com.brarofen.calendar.ui.fragment.SubscribedFragment target) {
    target.stateView = null;
    target.listView = null;
  }
}
