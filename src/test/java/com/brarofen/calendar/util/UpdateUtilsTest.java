/*
 * Drives the update check end to end. setUp starts a local server and points update.url at it and
 * update.dir at a temporary folder. describe writes the description the server returns, and
 * finishCheck waits for the check's worker thread and then runs what it posted to the main thread.
 * Each test reads the outcome from the next started activity and the latest toast. tearDown clears
 * both properties so that no other test inherits them.
 */
package com.brarofen.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brarofen.calendar.ui.activity.SettingsActivity;
import com.brarofen.calendar.ui.activity.UpdateActivity;
import com.brarofen.stub.CalendarServer;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

  /**
   * A fresh folder per test, so a description written by one test is gone in the next.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    int port = CalendarServer.start(0);
    System.setProperty("update.dir", folder.getRoot().getPath());
    System.setProperty("update.url", "http://127.0.0.1:" + port + "/update/update.json");
  }

  @After
  public void tearDown() {
    System.clearProperty("update.dir");
    System.clearProperty("update.url");
  }

  @Test
  public void checkFromSettingsOpensUpdateDialog() throws Exception {
    describe(2);
    SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
    // The check starts when the preference is clicked, as it would from the settings screen.
    settings.findPreference("pref_check_update").performClick(settings.getPreferenceScreen());
    finishCheck();

    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
    UpdateResponse info = (UpdateResponse) intent.getSerializableExtra("updateInfo");
    assertEquals("1.1", info.version);
    assertEquals("Faster loading", info.updateLog);
    // Only the description was served, and no file extra goes with it.
    assertNull(intent.getSerializableExtra("file"));
  }

  @Test
  public void sameVersionToastsNoUpdate() throws Exception {
    describe(1);
    UpdateUtils.forceCheckUpdate();
    finishCheck();
    // versionCode 1 matches the app, so the check reports no update with a toast and opens
    // nothing.
    assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void unreachableDescriptionToastsFailure() throws Exception {
    // no description on the server
    UpdateUtils.forceCheckUpdate();
    finishCheck();
    // No description was written, so the request fails and the failure toast shows.
    assertEquals("Update check failed", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void ignoredVersionShowsNothing() throws Exception {
    describe(2);
    UpdateResponse ignored = new UpdateResponse();
    ignored.version = "1.1";
    // Marks version 1.1 as ignored, the same version that describe(2) serves.
    UmengUpdateAgent.ignoreUpdate(app, ignored);
    UpdateUtils.forceCheckUpdate();
    finishCheck();
    assertNull(shadowOf(app).getNextStartedActivity());
    // Unlike the same-version case, an ignored newer version gives no toast either.
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  /** Serves an update description of that versionCode (the app has 1). */
  private void describe(int versionCode) throws Exception {
    // versionCode 2 gives "1.1", the version the first test expects, while versionCode 1 gives
    // "1.0".
    String version = "1." + (versionCode - 1);
    String json = "{\"version\":\"" + version + "\",\"versionCode\":" + versionCode
        + ",\"updateLog\":\"Faster loading\",\"path\":\"calendar.apk\"}";
    // Written under update.dir, this file is what the request to update.url returns.
    Files.write(new File(folder.getRoot(), "update.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
  }

  /** Waits for the update check thread, then runs what it posted to the main thread. */
  static void finishCheck() throws InterruptedException {
    // The worker is found by its thread name. If it has already ended, the loop joins nothing and
    // only the idle below runs.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("UmengUpdateAgent")) {
        thread.join();
      }
    }
    // The check's results, the toast or the activity start, are posted to the main looper and run
    // only when it idles.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
