/*
 * Builds MainActivity against a local CalendarServer stub and provider rows from UiTestData. The
 * update check is steered by the update.url and update.dir system properties, which point at a
 * JSON file written to a temporary folder. tearDown clears both properties and stops the server so
 * later tests start clean. An intent built with MainActivityIntent picks the pager page and lists
 * events whose notify flag the screen clears in the background.
 */
package com.brarofen.calendar.ui.activity;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.addEpisode;
import static com.brarofen.calendar.ui.UiTestData.storedEvent;
import static com.brarofen.calendar.ui.UiTestData.subscribe;
import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brarofen.calendar.R;
import com.brarofen.calendar.alarm.intent.MainActivityIntent;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.stub.CalendarServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void tearDown() {
    System.clearProperty("update.url");
    System.clearProperty("update.dir");
    CalendarServer.stop();
  }

  /** Created, the main screen checks for an update: a newer version opens the update dialog. */
  @Test
  public void checksForUpdateWhenCreated() throws Exception {
    // The update file offers versionCode 2, which the check has to treat as newer for the dialog
    // to open.
    Files.write(new File(folder.getRoot(), "update.json").toPath(), ("{version:'1.1',versionCode:2,"
        + "updateLog:'Faster',path:'calendar.apk'}").getBytes(StandardCharsets.UTF_8));
    // The value returned by start(0) is used as the port in the update URL.
    System.setProperty("update.url", "http://127.0.0.1:" + CalendarServer.start(0) + "/update/update.json");
    System.setProperty("update.dir", folder.getRoot().getPath());
    Robolectric.buildActivity(MainActivity.class).setup();
    final Application app = RuntimeEnvironment.getApplication();
    // The update screen is started through the application after a background check, so the test
    // waits on the application's started activities.
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    assertEquals(UpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  /** Opened with a page and the events of a grouped notification: that page shows, the events stop notifying. */
  @Test
  public void opensThePageAndStopsTheEventsNotifying() throws Exception {
    long now = System.currentTimeMillis();
    subscribe(1, "Starlight", "2");
    ArrayList<Event> events = new ArrayList<Event>();
    events.add(addEpisode(1, 101, now - DAY, false));
    events.add(addEpisode(1, 102, now - 2 * DAY, false));
    // UiTestData stores episodes with notify true, so the later wait shows that the screen cleared
    // the flag.
    assertTrue(storedEvent(101).isNotify());
    MainActivityIntent notifyIntent = new MainActivityIntent();
    notifyIntent.setClass(MainActivity.class);
    notifyIntent.setPage(1);
    notifyIntent.setList(events);
    // The intent carries page 1 and both events, in the same form a grouped notification would
    // use.
    Intent intent = notifyIntent.getIntent(RuntimeEnvironment.getApplication());

    final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    assertEquals(1, activity.viewPager.getCurrentItem());
    waitFor(() -> !storedEvent(101).isNotify() && !storedEvent(102).isNotify());
  }

  /** The menu opens the anime subscribe screen and the settings. */
  @Test
  public void menuOpensSubscribeAndSettings() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // With no page in the intent, the pager stays on page 0.
    assertEquals(0, activity.viewPager.getCurrentItem());
    shadowOf(activity).clickMenuItem(R.id.action_subscribe);
    Intent subscribe = shadowOf(activity).getNextStartedActivity();
    assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
    // The subscribe screen is asked for the anime vertical.
    assertEquals(Vertical.anime, subscribe.getSerializableExtra("key_vertical"));
    shadowOf(activity).clickMenuItem(R.id.action_settings);
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
