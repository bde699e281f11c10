package com.brarofen.calendar.ui.activity;

import android.os.Bundle;

import com.brarofen.calendar.ui.fragment.FeedbackFragment;

/**
 * Hosts FeedbackFragment, whose send action sits in the action bar.
 */
public class FeedbackActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentFragment(savedInstanceState, new FeedbackFragment());
  }
}
