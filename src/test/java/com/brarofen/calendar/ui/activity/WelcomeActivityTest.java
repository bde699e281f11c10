package com.brarofen.calendar.ui.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

  @Test
  public void launcherHandsOnToTheSubscribeScreenInTutorialMode() {
    WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(next.getBooleanExtra("key_tutorial", false));
    assertTrue(activity.isFinishing());
  }
}
