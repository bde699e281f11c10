/*
 * Base for dialogs that share one frame layout: onCreateView inflates the frame, exposes its title
 * view and appends whatever content view the subclass builds. Dismissing a dialog hosted by
 * DialogHolderActivity asks that activity to finish after a delay.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.activity.DialogHolderActivity;

public abstract class DialogFragment extends BaseDialogFragment {

  TextView titleView;
  private ViewGroup container;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the frame's own XML layout parameters are not resolved against
    // container.
    this.container = (ViewGroup) inflater.inflate(R.layout.dialog, null);
    titleView = (TextView) this.container.findViewById(R.id.title);
    // The subclass builds its content during this call, so its views already exist when
    // super.onCreateView returns to a subclass override; a null result leaves only the titled
    // frame.
    View contentView = createContentView(inflater);
    if (contentView != null)
      this.container.addView(contentView);
    return this.container;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (getActivity() != null && getActivity() instanceof DialogHolderActivity) {
      ((DialogHolderActivity) getActivity()).finishDelayed();
    }
  }

  protected abstract View createContentView(LayoutInflater inflater);
}
