/*
 * Binds the title, title layout, next button, card container and two card views of a
 * WelcomeFragment. Routes clicks on the next button to the fragment's next method. reset nulls
 * every bound field.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class WelcomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeFragment target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.titleLayout = finder.findRequiredView(source, R.id.layout_title, "field 'titleLayout'");
    View view;
    // One view serves as both the btnNext field and the click target for next.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'next'");
    target.btnNext = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View v) {
          target.next();
        }
      });
    target.layoutCard = finder.findRequiredView(source, R.id.layout_card, "field 'layoutCard'");
    // card1 comes first and card2 second, and WelcomeFragment pairs index i with calendars[i].
    target.cardViews = new View[] {finder.findRequiredView(source, R.id.card1, "cardViews"), finder.findRequiredView(source, R.id.card2, "cardViews")};
  }

  public static void reset(WelcomeFragment target) {
    target.title = null;
    target.titleLayout = null;
    target.btnNext = null;
    target.layoutCard = null;
    target.cardViews = null;
  }
}
