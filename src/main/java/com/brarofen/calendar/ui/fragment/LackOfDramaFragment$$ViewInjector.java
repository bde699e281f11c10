/*
 * Binds the two text fields of a LackOfDramaFragment to views found by id in the inflated layout,
 * and sets both back to null in reset; inject has to run before the fragment reads either field.
 */
package com.brarofen.calendar.ui.fragment;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class LackOfDramaFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LackOfDramaFragment target, Object source) {
    // findRequiredView fails with an exception naming the field if the layout has no view with
    // this id, so the layout must define both ids.
    target.editType = (EditText) finder.findRequiredView(source, R.id.edit_type, "field 'editType'");
    target.editName = (EditText) finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
  }

  public static void reset(LackOfDramaFragment target) {
    target.editType = null;
    target.editName = null;
  }
}
