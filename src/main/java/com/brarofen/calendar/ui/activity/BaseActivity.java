package com.brarofen.calendar.ui.activity;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: an AppCompat activity whose action bar up button closes the screen
 * and goes back to the one that opened it.
 */
public class BaseActivity extends ActionBarActivity {

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
