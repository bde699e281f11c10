package com.brarofen.calendar.ui.activity;

import android.os.Bundle;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.fragment.BrowserFragment;

/**
 * Hosts the in-app browser for the page given in "key_url".
 */
public class BrowserActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    if (savedInstanceState == null) {
      BrowserFragment fragment = new BrowserFragment();
      Bundle args = new Bundle();
      args.putString("key_url", getIntent().getStringExtra("key_url"));
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    }
  }
}
