/*
 * Wires the subscribe button into a SubscribeButtonController: inject looks up the required
 * btn_subscribe view, stores it in btnSubscribe and routes its clicks to onSubscribeClick, while
 * reset clears that field so the controller stops holding the view.
 */
package com.brarofen.calendar.ui.controller;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class SubscribeButtonController$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final SubscribeButtonController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_subscribe, "field 'btnSubscribe' and method 'onSubscribeClick'");
    target.btnSubscribe = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onSubscribeClick();
        }
      });
  }

  public static void reset(SubscribeButtonController target) {
    target.btnSubscribe = null;
  }
}
