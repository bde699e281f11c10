/*
 * Binds CardTitle's title field to the text_card_title view found in the given source, which must
 * exist, and clears the field again in reset.
 */
package com.brarofen.calendar.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class CardTitle$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CardTitle target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_card_title, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(CardTitle target) {
    target.title = null;
  }
}
