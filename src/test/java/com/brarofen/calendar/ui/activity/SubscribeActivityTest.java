/*
 * Checks how the subscribe screen ends, depending on whether it was opened in tutorial mode. The
 * welcome screen runs until it starts the next screen, and the intent it sends, which carries
 * key_tutorial true, is reused to build two subscribe screens. One is left by the done action and
 * the other by back, and each must finish and start MainActivity. A third screen opened with only
 * a vertical must have no done action and must close on back without starting anything.
 */
package com.brarofen.calendar.ui.activity;

import static com.brarofen.calendar.ui.UiTestData.actionItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.stub.CalendarServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The launcher opens the subscribe screen in tutorial mode: leaving it opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

  /**
   * Starts CalendarServer on a port it picks (0 asks for any free one) and points the
   * calendar.api.host property at it before each test, so screens that load on creation reach it.
   */
  @Before
  public void startServer() throws Exception {
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + CalendarServer.start(0));
  }

  @Test
  public void welcomeOpensTheTutorialAndLeavingItByDoneOrBackOpensMain() {
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // Moves the main looper's clock 2.5 seconds ahead so that any delayed work the welcome screen
    // posted has run before its started intent is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    Intent intent = shadowOf(welcome).getNextStartedActivity();
    assertEquals(SubscribeActivity.class.getName(), intent.getComponent().getClassName());
    assertTrue(intent.getBooleanExtra("key_tutorial", false));
    assertTrue(welcome.isFinishing());

    // The welcome screen's own intent is reused here and again below, so both screens see
    // key_tutorial exactly as it was sent.
    SubscribeActivity done = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
    actionItem(done, R.id.action_done).performClick();
    assertTrue(done.isFinishing());
    // Done both finishes the screen and starts the main screen.
    assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

    SubscribeActivity back = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
    back.onBackPressed();
    assertTrue(back.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

    // outside the tutorial there is no done action, and back just closes the screen
    Intent plain = new Intent(back, SubscribeActivity.class).putExtra("key_vertical", Vertical.anime);
    // The intent built here carries no key_tutorial extra, so this screen is in plain mode.
    SubscribeActivity outside = Robolectric.buildActivity(SubscribeActivity.class, plain).setup().get();
    assertNull(actionItem(outside, R.id.action_done));
    outside.onBackPressed();
    assertTrue(outside.isFinishing());
    // Null here means back started no activity at all.
    assertNull(shadowOf(outside).getNextStartedActivity());
  }
}
