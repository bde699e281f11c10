/*
 * Tests the subscribe list against CalendarServer, whose address reaches the app through the
 * calendar.api.host system property. open builds SubscribeActivity for the anime vertical and
 * keeps its controller, so tests can reach the activity and drive pause and resume. waitForRows
 * polls until the adapter holds the given rows plus one loading footer and the state view shows
 * the normal view. Tests that point the host at a closed or silent port rely on the @After method
 * to restore the server's address. The paging test restarts the server with its own data file.
 */
package com.brarofen.calendar.ui.fragment;

import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static com.brarofen.calendar.ui.UiTestData.actionItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.util.CalendarCache;
import com.brarofen.stub.CalendarServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The subscribe screen against the calendar API stand-in: the list, paging, following, search and
 * the error texts.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {

  private String host;
  /**
   * Set by open; gives access to the activity and to its pause and resume.
   */
  private ActivityController<SubscribeActivity> controller;

  @Before
  public void startServer() throws Exception {
    host = "http://127.0.0.1:" + CalendarServer.start(0);
    System.setProperty("calendar.api.host", host);
  }

  @After
  public void defaultServer() {
    // Runs after each test because several tests leave the property pointing at a dead or silent
    // port.
    System.setProperty("calendar.api.host", host);
  }

  private SubscribeFragment open() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class)
        .putExtra("key_vertical", Vertical.anime);
    controller = Robolectric.buildActivity(SubscribeActivity.class, intent).setup();
    return (SubscribeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
  }

  /** Waits for the list to hold the rows (the loading footer not counted). */
  private static void waitForRows(final SubscribeFragment fragment, final int rows) throws Exception {
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        // The + 1 is the loading footer row.
        return fragment.listView.getAdapter().getCount() == rows + 1
            && fragment.stateView.getCurrentView().getId() == R.id.normalView;
      }
    });
  }

  private static View row(SubscribeFragment fragment, int position) {
    // A null convertView inflates a fresh row that is not attached to the list.
    return fragment.listView.getAdapter().getView(position, null, fragment.listView);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void pagingStopsAtTotalCount() throws Exception {
    // 25 calendars: a page of 20, then 5
    JsonObject data = JsonParser.parseReader(new FileReader(CalendarServer.DEFAULT_DATA)).getAsJsonObject();
    JsonArray calendars = data.getAsJsonArray("calendars");
    JsonElement model = calendars.get(0);
    // The default data yields four rows, so copies of the first calendar get ids 2001 through
    // 2021: 4 + 21 = 25. That is why row 24 reads Show 2021.
    for (int id = 2001; calendars.size() < 25; id++) {
      JsonObject copy = model.deepCopy().getAsJsonObject();
      copy.addProperty("calendarId", id);
      copy.getAsJsonObject("content").addProperty("name", "Show " + id);
      // Each copy gets its own id and name and an empty event list.
      copy.add("events", new JsonArray());
      calendars.add(copy);
    }
    File file = File.createTempFile("calendars", ".json");
    FileWriter writer = new FileWriter(file);
    new Gson().toJson(data, writer);
    writer.close();
    CalendarServer.stop();
    // Replaces the default server with one serving the temp file, on a new free port.
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + CalendarServer.start(0, file.getPath()));
    try {
      SubscribeFragment fragment = open();
      waitForRows(fragment, 20);
      fragment.loadMore();
      // The first page holds 20 rows; loadMore fetches the remaining 25 - 20 = 5.
      waitForRows(fragment, 25);
      assertEquals("Show 2021", text(row(fragment, 24), R.id.text_title));
      // all 25 shown: no further page is asked for
      ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
      silent.setSoTimeout(1000);
      System.setProperty("calendar.api.host", "http://127.0.0.1:" + silent.getLocalPort());
      fragment.loadMore();
      try {
        silent.accept();
        // Reaching this line means loadMore connected even though all 25 rows were already shown.
        fail("a page past totalCount was asked for");
      } catch (SocketTimeoutException expected) {
      } finally {
        silent.close();
      }
    } finally {
      CalendarServer.stop();
      // Restarts the default server and updates host so that @After points back at it.
      host = "http://127.0.0.1:" + CalendarServer.start(0);
    }
  }

  @Test
  public void listShowsTheServersCalendarsAndFollowAgreesWithTheDetailAndTheProvider() throws Exception {
    SubscribeFragment fragment = open();
    waitForRows(fragment, 4);
    View first = row(fragment, 0);
    assertEquals("Starlight Patrol", text(first, R.id.text_title));
    assertEquals("Follow", text(first, R.id.btn_subscribe));
    first.findViewById(R.id.btn_subscribe).performClick();
    // Following updates both CalendarCache and the content provider, checked here one after the
    // other.
    assertTrue(CalendarCache.isSubscribed(1001));
    assertEquals(1, providerCount(1001));
    assertEquals("Unfollow", text(first, R.id.btn_subscribe));

    // a row tap opens the detail from the server
    first.findViewById(R.id.layout_content).performClick();
    // The row tap starts the detail from the list activity, so that activity's shadow holds the
    // intent.
    Intent detail = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(2, detail.getIntExtra("key_source", -1));
    // The calendar id travels as a serializable Long, so it is compared with 1001L.
    assertEquals(1001L, detail.getSerializableExtra("key_calendar_id"));
    final CalendarDetailActivity detailActivity =
        Robolectric.buildActivity(CalendarDetailActivity.class, detail).setup().get();
    // The detail's subscribe action appears only after its content loads, so the test polls for
    // it.
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return actionItem(detailActivity, R.id.action_subscribe) != null;
      }
    });
    assertEquals("Unfollow", actionItem(detailActivity, R.id.action_subscribe).getText().toString());
    actionItem(detailActivity, R.id.action_subscribe).performClick();
    // Runs the main-looper work queued by the unfollow before the cache and provider are checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(CalendarCache.isSubscribed(1001));
    assertEquals(0, providerCount(1001));
    assertEquals("Follow", actionItem(detailActivity, R.id.action_subscribe).getText().toString());

    // back on the list, the row shows the state again
    controller.pause().resume();
    // Pausing and resuming the list activity is what brings the row back in line with the cache;
    // the row is inflated afresh.
    assertEquals("Follow", text(row(fragment, 0), R.id.btn_subscribe));
  }

  private static int providerCount(long calendarId) {
    Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
        CalendarContract.Calendar.calendarContentUri, null, "calendar_id=?",
        new String[] {String.valueOf(calendarId)}, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  @Test
  public void searchShowsResultsUntilTheBoxIsEmptiedOrClosed() throws Exception {
    SubscribeFragment fragment = open();
    waitForRows(fragment, 4);
    actionItem(controller.get(), R.id.action_search).performClick();
    // Lets the search box finish opening before its visibility is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(fragment.searchEdit.isShown());

    fragment.searchEdit.setText("club");
    // IME_ACTION_SEARCH submits the query as the keyboard's search key would.
    fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitForRows(fragment, 1);
    assertEquals("Kitchen Club", text(row(fragment, 0), R.id.text_title));

    // emptied by its clear icon: the plain list comes back once the box has stayed empty
    int icon = fragment.searchEdit.getWidth() - 1;
    // Worked: x is getWidth() - 1, the last pixel on the right, where the clear icon lies; y is 1.
    touch(fragment.searchEdit, MotionEvent.ACTION_DOWN, icon);
    touch(fragment.searchEdit, MotionEvent.ACTION_UP, icon);
    // Moves the clock 600 ms so that the time the box must stay empty has passed before the full
    // list reloads.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    waitForRows(fragment, 4);

    // a touch that begins on the text and ends on the icon clears nothing
    fragment.searchEdit.setText("dragon");
    // The down at x = 1 lands on the text; the up on the icon alone does not count as a tap on it.
    touch(fragment.searchEdit, MotionEvent.ACTION_DOWN, 1);
    touch(fragment.searchEdit, MotionEvent.ACTION_UP, icon);
    assertEquals("dragon", fragment.searchEdit.getText().toString());
    fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitForRows(fragment, 1);
    // closing the search box also brings the plain list back
    controller.get().findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
    // The close button here is the action mode's, from the appcompat library.
    waitForRows(fragment, 4);
    assertFalse(fragment.searchEdit.isShown());
  }

  private static void touch(View view, int action, float x) {
    // y is fixed at 1 and metaState at 0; the event is recycled once dispatched.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, 1, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void errorTextTellsNoNetworkFromAFailedRequestAndATapReloads() throws Exception {
    // Nothing listens on the closed port, so the first load fails at connect and shows the
    // failed-request text.
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + closed.getLocalPort());
    closed.close();
    final SubscribeFragment fragment = open();
    Callable<Boolean> error = new Callable<Boolean>() {
      public Boolean call() {
        return fragment.stateView.getCurrentView().getId() == R.id.errorView;
      }
    };
    waitFor(error);
    assertEquals("Loading failed. Tap to retry.", fragment.errorText.getText().toString());

    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Clearing the active network makes the next failure report no network instead.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    fragment.errorText.performClick();
    waitFor(error);
    assertEquals("No network. Tap to retry.", fragment.errorText.getText().toString());

    // With the real host back, a tap on the error text reloads the four rows.
    System.setProperty("calendar.api.host", host);
    fragment.errorText.performClick();
    waitForRows(fragment, 4);
  }
}
