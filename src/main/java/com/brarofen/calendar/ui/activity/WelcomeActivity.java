/*
 * Splash screen: the logo and brand text start invisible, the logo pops in with an overshoot
 * animation and the text fades in after it. Once resumed, the activity waits a fixed delay, then
 * finishes and opens SubscribeActivity in tutorial mode for the anime vertical. onResume and
 * onPause post and cancel the same hideRunnable on the logo view.
 */
package com.brarofen.calendar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;

public class WelcomeActivity extends BaseActivity {

  @InjectView(R.id.logo)
  View logo;

  @InjectView(R.id.text_brand)
  View textBrand;

  public ViewPager viewPager;

  /**
   * Shared by both animations; the logo starts 500 ms after onCreate and runs 500 ms, then the
   * text takes 500 ms, ending near 1500 ms, before the 2500 ms hand-off.
   */
  private static int duration = 500;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    ButterKnife.inject(this);
    // Alpha and scale start at zero so the posted animation grows the logo from nothing to full
    // size.
    ViewHelper.setAlpha(logo, 0.f);
    ViewHelper.setScaleX(logo, 0.f);
    ViewHelper.setScaleY(logo, 0.f);
    ViewHelper.setAlpha(textBrand, 0.f);
    // Posting through the logo view runs the animation on the UI thread after the layout has been
    // attached.
    logo.postDelayed(new Runnable() {
      public void run() {
        // The text fade is started from onAnimationEnd, so it only begins after the logo's
        // overshoot finishes.
        ViewPropertyAnimator.animate(logo).alpha(1).scaleX(1).scaleY(1).setDuration(duration).setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            ViewPropertyAnimator.animate(textBrand).alpha(1).setDuration(duration).start();
          }
        }).start();
      }
    }, 500);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume posts a fresh 2500 ms delay, so returning from the background restarts the full
    // wait.
    logo.postDelayed(hideRunnable, 2500);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Removing the pending runnable stops the hand-off from firing while the screen is not
    // visible.
    logo.removeCallbacks(hideRunnable);
  }

  /**
   * A field initializer, so it exists before onResume first posts it even though it is declared
   * below.
   */
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      finish();
      Intent intent = new Intent(WelcomeActivity.this, SubscribeActivity.class);
      // These extras tell SubscribeActivity to open as a tutorial for the anime vertical.
      intent.putExtra("key_tutorial", true);
      intent.putExtra("key_vertical", Vertical.anime);
      startActivity(intent);
      // Replaces the default transition with a fade between the two screens.
      overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
    }
  };

}
