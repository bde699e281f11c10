package com.brarofen.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarofen.stub.CalendarServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (not a test): does the host's part of starting the app under Robolectric.
 * Robolectric creates the manifest's Application; this starts the launcher activity through its
 * lifecycle, lets the splash hand on, and prints what the next screen shows. The app reaches the
 * stub calendar server through the system properties calendar.api.host and update.url.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    int port = CalendarServer.start(0);
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + port);
    System.setProperty("update.url", "http://127.0.0.1:" + port + "/update/update.json");

    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity splash = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
        .setup().get();
    System.out.println("== " + splash.getClass().getSimpleName());
    print(splash.getWindow().getDecorView());

    ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
    Intent next = shadowOf(splash).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
    System.out.println("== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
    print(screen.getWindow().getDecorView());
    CalendarServer.stop();
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
