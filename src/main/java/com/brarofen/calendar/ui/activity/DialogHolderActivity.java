package com.brarofen.calendar.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brarofen.calendar.ui.fragment.DialogFragment;

/**
 * A screen that only holds a dialog: the dialog made by createDialog is shown with the intent's
 * extras as its arguments, and the screen finishes shortly after a dialog is dismissed, unless it
 * waits for the result of an activity it started.
 */
public abstract class DialogHolderActivity extends BaseActivity {

  private boolean waitingForResult;

  private final Runnable finishRunnable = new Runnable() {
    @Override
    public void run() {
      finish();
    }
  };

  protected abstract DialogFragment createDialog();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      DialogFragment dialog = createDialog();
      dialog.setArguments(getIntent().getExtras());
      dialog.show(getSupportFragmentManager(), "dialog");
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // startActivity comes here too, with a negative request code: no result is awaited then.
    waitingForResult = requestCode >= 0;
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    waitingForResult = false;
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Finishes after the dialog's exit animation has had its time.
   */
  public void finishDelayed() {
    if (waitingForResult) {
      return;
    }
    getWindow().getDecorView().postDelayed(finishRunnable,
        getResources().getInteger(android.R.integer.config_shortAnimTime));
  }
}
