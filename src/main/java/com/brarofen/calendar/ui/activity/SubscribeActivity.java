package com.brarofen.calendar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.fragment.SubscribeFragment;

/**
 * Hosts the subscribe list of one vertical. Opened from the welcome screen with "key_tutorial", it
 * is the first step of the app: leaving it, by the done action or by back, opens the main screen.
 */
public class SubscribeActivity extends BaseActivity {

  private boolean tutorial;

  public static void launch(Context context, Vertical vertical) {
    Intent intent = new Intent(context, SubscribeActivity.class);
    intent.putExtra("key_vertical", vertical);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentFragment(savedInstanceState, new SubscribeFragment());
    tutorial = getIntent().getBooleanExtra("key_tutorial", false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(!tutorial);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (tutorial) {
      getMenuInflater().inflate(R.menu.subscribe_tutorial, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_done) {
      enterMain();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    if (tutorial) {
      enterMain();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Ends the tutorial: the main screen takes this screen's place.
   */
  private void enterMain() {
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
