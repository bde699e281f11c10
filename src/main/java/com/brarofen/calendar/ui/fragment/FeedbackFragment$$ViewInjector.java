/*
 * Binds FeedbackFragment's message and contact fields to their layout ids; reset nulls them again
 * and is reached through ButterKnife.reset in onDestroyView.
 */
package com.brarofen.calendar.ui.fragment;

import android.widget.EditText;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class FeedbackFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.FeedbackFragment target, Object source) {
    // findRequiredView fails when an id is missing from the layout, naming the field in its
    // message.
    target.editMessage = (EditText) finder.findRequiredView(source, R.id.edit_message, "field 'editMessage'");
    target.editContactInfo = (EditText) finder.findRequiredView(source, R.id.edit_contact_info, "field 'editContactInfo'");
  }

  public static void reset(com.brarofen.calendar.ui.fragment.FeedbackFragment target) {
    target.editMessage = null;
    target.editContactInfo = null;
  }
}
