package com.brarofen.calendar.ui.activity;

import android.os.Bundle;

import com.brarofen.calendar.ui.fragment.BrowserFragment;

/**
 * Hosts the in-app browser for the page given in "key_url".
 */
public class BrowserActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentFragment(savedInstanceState, new BrowserFragment());
  }
}
