/*
 * Binds AppInstallDialog's message text view and makes the view with id button call installApp.
 * reset clears only message, because the button is not kept in a field.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class AppInstallDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.AppInstallDialog target, Object source) {
    target.message = (TextView) finder.findRequiredView(source, R.id.message, "field 'message'");
    View view;
    view = finder.findRequiredView(source, R.id.button, "method 'installApp'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.installApp();
        }
      });
  }

  public static void reset(com.brarofen.calendar.ui.fragment.AppInstallDialog target) {
    target.message = null;
  }
}
