package com.brarofen.calendar.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.brarofen.calendar.R;

/**
 * Base of the app's screens: an AppCompat activity whose action bar up button closes the screen
 * and goes back to the one that opened it.
 */
public class BaseActivity extends ActionBarActivity {

  /**
   * Shows the fragment as this screen's content, with the intent's extras as its arguments, unless
   * the screen is being restored.
   */
  protected void setContentFragment(Bundle savedInstanceState, Fragment fragment) {
    setContentView(R.layout.content);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if (savedInstanceState == null) {
      fragment.setArguments(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
