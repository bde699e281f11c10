/*
 * Covers the player choice screen. PlayInfoActivity.launch builds the intent from an episode's
 * PLAYERS list, the activity shows a PlayInfoDialog tagged dialog, and the tests read its ListView
 * through the adapter. Packages installed on the shadow package manager change the row order and
 * decide between starting the app and opening BrowserActivity. After the browser returns, an
 * AppInstallDialog offers the app, the download is queued on the shadow DownloadManager, and a
 * completion broadcast leads to an install intent. The stub server and calendar.api.host are reset
 * after each test.
 */
package com.brarofen.calendar.ui.activity;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.episode;
import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.ui.fragment.AppInstallDialog;
import com.brarofen.calendar.ui.fragment.PlayInfoDialog;
import com.brarofen.calendar.ui.model.PlayInfoModel;
import com.brarofen.stub.CalendarServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayInfoActivityTest {

  /**
   * Set by start(); installDialog and the waiting lambdas read it.
   */
  private PlayInfoActivity activity;

  @After
  public void stopServer() {
    CalendarServer.stop();
    System.clearProperty("calendar.api.host");
  }

  /** Opens the player choice for an aired episode, as a card's play action does. */
  private ListView start() {
    Application app = RuntimeEnvironment.getApplication();
    Event<Episode> event = episode(1, 101, System.currentTimeMillis() - DAY, false);
    // launch starts through the application context, so the intent is taken from the application's
    // shadow and a real activity is built from it with source card.
    PlayInfoActivity.launch(app, event.getContent().getPlayInfo(), event, "card");
    Intent intent = shadowOf(app).getNextStartedActivity();
    activity = Robolectric.buildActivity(PlayInfoActivity.class, intent).setup().get();
    // Looked up by its tag once setup has run, since the dialog is a fragment of the activity.
    PlayInfoDialog dialog = (PlayInfoDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    return (ListView) dialog.getView().findViewById(R.id.listView);
  }

  private static View row(ListView list, int position) {
    // Each call asks the adapter for a new row view, so clicks go through the listeners the
    // adapter attaches.
    return list.getAdapter().getView(position, null, list);
  }

  private static String title(ListView list, int position) {
    return ((PlayInfoModel) list.getAdapter().getItem(position)).info.getTitle();
  }

  /** Installed players come first; choosing one starts it and the choice closes. */
  @Test
  public void installedPlayerFirstAndStarted() throws Exception {
    // Only Anime Box is installed. Its weight of 10 is below Stub Player's 20, yet it comes first,
    // so being installed outranks weight.
    PackageInfo animeBox = new PackageInfo();
    animeBox.packageName = "com.stub.animebox";
    animeBox.applicationInfo = new ApplicationInfo();
    animeBox.applicationInfo.packageName = animeBox.packageName;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(animeBox);
    ListView list = start();
    assertEquals("Anime Box", title(list, 0));
    assertEquals("Stub Player", title(list, 1));
    assertEquals("Web", title(list, 2));
    // The text_client label appears only on the installed row.
    assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.text_client).getVisibility());
    assertEquals(View.GONE, row(list, 1).findViewById(R.id.text_client).getVisibility());

    row(list, 0).performClick();
    Intent play = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.stub.animebox.PlayActivity", play.getComponent().getClassName());
    // The extra 'show#_#star;episode#_#1' becomes intent extras, giving show the value star.
    assertEquals("star", play.getStringExtra("show"));
    // The choice closes through the looper after the start, hence the wait.
    waitFor(() -> activity.isFinishing());
  }

  /**
   * A player that is not installed opens its page in the browser; back from there its app is
   * offered, the offer downloads it, and the finished download is opened for install.
   */
  @Test
  public void missingPlayerOpensBrowserThenOffersTheApp() throws Exception {
    // The download step uses the API host, so it is pointed at the stub server.
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + CalendarServer.start(0));
    ListView list = start();
    // With nothing installed, weight alone orders the rows, and Stub Player's 20 is the highest.
    assertEquals("Stub Player", title(list, 0));
    row(list, 0).performClick();
    ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(BrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
    // The browser gets the player's web url, and it is started for a result so the screen learns
    // when it returns.
    assertEquals("http://127.0.0.1:1/web/1", browser.intent.getStringExtra("key_url"));
    // A second of looper time passes and the screen stays open, because it is still waiting for
    // the browser's result.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    assertFalse(activity.isFinishing());

    // Returning with RESULT_CANCELED is what brings up the install offer.
    shadowOf(activity).receiveResult(browser.intent, PlayInfoActivity.RESULT_CANCELED, null);
    waitFor(() -> installDialog() != null && installDialog().getView() != null);
    View dialogView = installDialog().getView();
    assertEquals("Stub Player plays this episode. Download it now?",
        ((TextView) dialogView.findViewById(R.id.message)).getText().toString());
    dialogView.findViewById(R.id.button).performClick();
    DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    // One queued request shows that the dialog's button started exactly one download.
    assertEquals(1, shadowOf(downloads).getRequestCount());
    waitFor(() -> activity.isFinishing());

    // the downloaded APK is opened for install
    Cursor cursor = downloads.query(new DownloadManager.Query());
    assertTrue(cursor.moveToFirst());
    long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
    cursor.close();
    // Marked successful before the broadcast, so a status lookup for this id finds the download
    // finished.
    shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    // idle runs the broadcast receiver on the main looper before the install intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue(install.getDataString().endsWith("stub-player.apk"));
  }

  /**
   * Returns null until the dialog is attached, so waitFor can call it before the offer exists.
   */
  private AppInstallDialog installDialog() {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof AppInstallDialog) {
        return (AppInstallDialog) fragment;
      }
    }
    return null;
  }
}
