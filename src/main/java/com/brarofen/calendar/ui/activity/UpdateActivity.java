package com.brarofen.calendar.ui.activity;

import com.brarofen.calendar.ui.fragment.DialogFragment;
import com.brarofen.calendar.ui.fragment.UpdateFragment;

/**
 * Shows the update dialog for the updateInfo and file extras that UpdateUtils puts in.
 */
public class UpdateActivity extends DialogHolderActivity {

  @Override
  protected DialogFragment createDialog() {
    return new UpdateFragment();
  }
}
