/*
 * Binds five child views of a SwipeDismissLayout to its package-visible fields by resource id, and
 * wires the revert view's click to performRevert. ButterKnife.inject reaches inject once the
 * layout has inflated, and reset sets the same five fields back to null.
 */
package com.brarofen.calendar.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class SwipeDismissLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SwipeDismissLayout target, Object source) {
    View view;
    // Each lookup is required, so the quoted text names the field, and the method where one is
    // bound, in the error raised when the id is not found under source.
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = view;
    view = finder.findRequiredView(source, R.id.ic_done, "field 'icDone'");
    target.icDone = view;
    view = finder.findRequiredView(source, R.id.ic_revert, "field 'icRevert'");
    target.icRevert = view;
    view = finder.findRequiredView(source, R.id.revert_view, "field 'revertView' and method 'performRevert'");
    target.revertView = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        target.performRevert();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_revert_text, "field 'layoutRevertText'");
    target.layoutRevertText = view;
  }

  public static void reset(SwipeDismissLayout target) {
    target.card = null;
    target.icDone = null;
    target.icRevert = null;
    target.revertView = null;
    target.layoutRevertText = null;
  }

}
