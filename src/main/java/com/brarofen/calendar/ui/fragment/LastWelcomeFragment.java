/*
 * Shows the final tutorial page and, on the enter button, leaves the welcome flow for the
 * subscribe screen. Opens it in tutorial mode with the anime vertical preselected.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.activity.WelcomeActivity;

public class LastWelcomeFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_last_tutorial, null);
    ButterKnife.inject(this, view);
    return view;
  }

  @OnClick(R.id.btn_enter)
  void enter() {
    // The fragment must be hosted by a WelcomeActivity, otherwise this cast throws
    // ClassCastException.
    WelcomeActivity activity = (WelcomeActivity) getActivity();
    // Finishing first takes the welcome screen off the back stack, so back from the subscribe
    // screen does not return here.
    activity.finish();
    Intent intent = new Intent(activity, SubscribeActivity.class);
    // These extras tell the subscribe screen that it was opened from the tutorial and which
    // vertical to show.
    intent.putExtra("key_tutorial", true);
    intent.putExtra("key_vertical", Vertical.anime);
    activity.startActivity(intent);
    // Called after startActivity so that the fade animations replace the default transition.
    activity.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
  }
}
