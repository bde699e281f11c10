/*
 * Tests the update prompt, which UpdateActivity shows as a dialog fragment tagged "dialog". It is
 * built from an UpdateResponse and an optional File passed in the intent. The open helper fills
 * both with version 1.1, a changelog and a download path. With no file, the update button must
 * queue exactly one DownloadManager request for that path and finish the activity. With a file, it
 * must start an install view intent for the package and queue nothing. A plain dismiss must only
 * finish.
 */
package com.brarofen.calendar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

  @Test
  public void updateButtonDownloadsAndDismissFinishes() {
    // A null file means no package is at hand, so the update button is expected to download one.
    UpdateActivity activity = open(null);
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    assertEquals("New version 1.1", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
    assertTrue(((TextView) dialog.getView().findViewById(R.id.text_content)).getText().toString().contains("Faster loading"));

    dialog.getView().findViewById(R.id.btn_update).performClick();
    // Lets the work posted by the click run for up to a second of looper time before the download
    // manager is inspected.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    ShadowDownloadManager shadowDownloads = shadowOf(downloads);
    // The shadow records each enqueued request, so a count of exactly 1 also rules out a second
    // request from the same click.
    assertEquals(1, shadowDownloads.getRequestCount());
    DownloadManager.Request request = shadowDownloads.getRequest(0);
    // The request URI must be the path set in open, unchanged.
    assertEquals(Uri.parse("http://127.0.0.1:9/update/calendar.apk"), shadowOf(request).getUri());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void updateButtonInstallsDownloadedFile() {
    // The file is never written; only its URI is compared with the intent's data.
    File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "calendar.apk");
    UpdateActivity activity = open(apk);
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    dialog.getView().findViewById(R.id.btn_update).performClick();
    // idle runs every task due now without moving the clock forward.
    shadowOf(Looper.getMainLooper()).idle();

    // The install intent is read from the application's shadow, not the activity's as in the
    // download test.
    Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals(Uri.fromFile(apk), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // Having a file must skip the download entirely.
    assertEquals(0, shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
  }

  @Test
  public void dismissingWithoutUpdateOnlyFinishes() {
    UpdateActivity activity = open(null);
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    dialog.dismiss();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(activity.isFinishing());
    // Neither the application nor the download manager records anything after a plain dismiss.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    assertEquals(0, shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
  }

  /**
   * Builds the update intent and runs UpdateActivity through create, start and resume. The file
   * may be null, in which case a null extra is stored under "file".
   */
  private static UpdateActivity open(File file) {
    UpdateResponse info = new UpdateResponse();
    info.version = "1.1";
    info.versionCode = 2;
    info.updateLog = "Faster loading";
    info.path = "http://127.0.0.1:9/update/calendar.apk";
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class);
    intent.putExtra("updateInfo", info);
    intent.putExtra("file", file);
    return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
  }
}
