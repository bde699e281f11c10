/*
 * Binds the text view of an UpdateFragment and sends the update button's clicks to onUpdateClick.
 * reset clears only the text field, and the button, which has no field, keeps its listener.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class UpdateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.UpdateFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_content, "field 'textContent'");
    target.textContent = (TextView)view;
    view = finder.findRequiredView(source, R.id.btn_update, "method 'onUpdateClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View v) {
          target.onUpdateClick();
        }
      }
    );
  }

  public static void reset(com.brarofen.calendar.ui.fragment.UpdateFragment target) {
    target.textContent = null;
  }
}
