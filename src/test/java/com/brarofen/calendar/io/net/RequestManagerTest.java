/*
 * Drives each RequestManager call against CalendarServer and checks the beans decoded from its
 * answers. The server's address reaches RequestManager through the "calendar.api.host" system
 * property. The asynchronous calls hand their result to a listener that stores it in an
 * AtomicReference, and await pumps the Robolectric main looper until that reference is set or its
 * round limit passes. The sync helper reads its reference straight after the call instead. The
 * last test swaps in a local HttpServer to check how a body without a charset is decoded.
 */
package com.brarofen.calendar.io.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.AppInfo;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.stub.CalendarServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every call of RequestManager against the calendar API stand-in, read back through Volley and
 * Gson into the beans.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

  @Before
  public void startServer() throws Exception {
    // The property is set before every test, so a test that points it elsewhere, as the charset
    // test does, does not carry over to the next one.
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + CalendarServer.start(0));
  }

  @Test
  public void calendarListPagesAndFilters() {
    // Kind 0 asks for page 1 of the plain anime list; the word is not used.
    CalendarListResponse<Anime> first = awaitList(0, "", 1);
    assertEquals(4, first.getTotalCount());
    Calendar<Anime> starlight = first.getItem()[0];
    assertEquals(1001, starlight.getCalendarId());
    assertEquals("Starlight Patrol", starlight.getContent().getName());
    // 20 a page: page 2 is past the end, with the same total
    CalendarListResponse<Anime> second = awaitList(0, "", 2);
    assertEquals(0, second.getItem().length);
    assertEquals(4, second.getTotalCount());

    // Kind 1 searches names and kind 2 searches tags. "club" matches one calendar, and "Action"
    // matches two, the second of which is 1003.
    CalendarListResponse<Anime> search = awaitList(1, "club", 1);
    assertEquals(1, search.getTotalCount());
    assertEquals("Kitchen Club", search.getItem()[0].getTitle());
    CalendarListResponse<Anime> tag = awaitList(2, "Action", 1);
    assertEquals(2, tag.getTotalCount());
    assertEquals(1003, tag.getItem()[1].getCalendarId());
  }

  @Test
  public void calendarEventsComeByPage() {
    // At 12 events a page, calendar 1003's 14 events leave 2 for page 2, starting with the
    // thirteenth, 100313.
    CalendarResponse<Anime, Episode> page2 = awaitCalendar(1003, 2, 12);
    assertEquals(14, page2.getTotalCount());
    assertEquals("Dragon Ledger", page2.getCalendar().getTitle());
    assertEquals(2, page2.getEvents().size());
    assertEquals(100313, page2.getEvents().get(0).getEventId());

    List<Event<Episode>> page1 = awaitCalendar(1001, 1, 12).getEvents();
    Event<Episode> first = page1.get(0);
    assertTrue(first.isHappened());
    assertEquals("com.stub.animeplayer", first.getContent().getPlayInfo().get(0).getPackageName());
    // Index 11 is the twelfth and last event of the first page, and it has not yet aired.
    assertFalse(page1.get(11).isHappened());
    // an unknown calendar is an error
    assertTrue(awaitError(999, 1));
  }

  @Test
  public void syncGivesChangesSinceTheCalendarsVersionAndTime() {
    // Only the id and vertical are set, so the request carries no version or update time from an
    // earlier sync.
    Calendar<Anime> local = new Calendar<Anime>();
    local.setCalendarId(1002);
    local.setVertical(Vertical.anime);
    SyncResponse<Anime, Episode> all = sync(local);
    assertEquals(2, all.getCalendar().getVersion());
    // 7 episodes and one removed
    assertEquals(8, all.getItem().length);
    int removed = 0;
    for (Event<Episode> e : all.getItem()) {
      removed += e.isRemove() ? 1 : 0;
      // An event should notify exactly when it has aired and is not a removal.
      assertEquals(e.isHappened() && !e.isRemove(), e.isNotify());
    }
    assertEquals(1, removed);

    // The request sends back the returned version and updateTime, so only later changes are asked
    // for. There are none, so the calendar is null and the item list is empty.
    local.setVersion(2);
    local.setUpdateTime(all.getUpdateTime());
    SyncResponse<Anime, Episode> none = sync(local);
    assertNull(none.getCalendar());
    assertEquals(0, none.getItem().length);

    // An id the server does not know comes back as a calendar marked removed, still carrying that
    // id.
    local.setCalendarId(999);
    SyncResponse<Anime, Episode> gone = sync(local);
    assertTrue(gone.getCalendar().isRemove());
    assertEquals(999, gone.getCalendar().getCalendarId());
  }

  @Test
  public void appInfosOfTheIdsAndCancel() {
    final AtomicReference<ArrayList<AppInfo>> apps = new AtomicReference<ArrayList<AppInfo>>();
    // Three ids yield two entries, so one of the ids matches nothing. The test instance serves as
    // the request tag.
    RequestManager.fetchAppInfos(Arrays.asList(2L, 1L, 7L), new Response.Listener<ArrayList<AppInfo>>() {
      @Override public void onResponse(ArrayList<AppInfo> response) {
        apps.set(response);
      }
    }, null, this);
    await(apps);
    assertEquals(2, apps.get().size());
    assertEquals("com.stub.animebox", apps.get().get(0).getPackageName());
    assertTrue(apps.get().get(1).getDownloadUrl().endsWith("/apps/stub-player.apk"));

    final AtomicReference<Object> cancelled = new AtomicReference<Object>();
    Object tag = new Object();
    RequestManager.fetchAppInfos(Arrays.asList(1L), new Response.Listener<ArrayList<AppInfo>>() {
      @Override public void onResponse(ArrayList<AppInfo> response) {
        cancelled.set(response);
      }
    }, null, tag);
    // The request is cancelled by its tag before the main looper has run, so its listener must
    // never be called. Idling 500 ms gives a late response time to show up if one were delivered.
    RequestManager.cancelAll(tag);
    idleFor(500);
    assertNull(cancelled.get());
  }

  /** JSON sent without a charset is read as UTF-8, by Volley's queue and by the sync. */
  @Test
  public void jsonWithoutACharsetIsUtf8() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      @Override public void handle(HttpExchange exchange) throws IOException {
        // The body uses unquoted keys and single-quoted strings, plus one character outside ASCII,
        // which takes three bytes in UTF-8. The Content-Type header names no charset.
        byte[] body = "{totalCount:1,item:[{content:{name:'\u661f'}}],calendar:{content:{name:'\u661f'}}}".getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The length sent is the byte count of the encoded body, not the string length.
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
      }
    });
    server.start();
    // From here on, every RequestManager call in this test goes to the local server.
    System.setProperty("calendar.api.host", "http://127.0.0.1:" + server.getAddress().getPort());
    try {
      // The same body answers both requests: the list reads totalCount and item, and sync reads
      // calendar.
      assertEquals("\u661f", awaitList(0, "", 1).getItem()[0].getTitle());
      Calendar<Anime> local = new Calendar<Anime>();
      local.setVertical(Vertical.anime);
      assertEquals("\u661f", sync(local).getCalendar().getTitle());
    } finally {
      // Stopping with a delay of 0 closes the server at once, even if an assertion failed.
      server.stop(0);
    }
  }

  /** kind 0 list, 1 search, 2 tag */
  private CalendarListResponse<Anime> awaitList(int kind, String word, int page) {
    // The error listener is null, so a failed request leaves the reference empty and await returns
    // null after its bound.
    final AtomicReference<CalendarListResponse<Anime>> ref = new AtomicReference<CalendarListResponse<Anime>>();
    Response.Listener<CalendarListResponse<Anime>> listener = new Response.Listener<CalendarListResponse<Anime>>() {
      @Override public void onResponse(CalendarListResponse<Anime> response) {
        ref.set(response);
      }
    };
    if (kind == 0) {
      RequestManager.fetchCalendarList(Vertical.anime, page, listener, null, this);
    } else if (kind == 1) {
      RequestManager.searchCalendar(Vertical.anime, word, page, listener, null, this);
    } else {
      RequestManager.searchTag(Vertical.anime, word, page, listener, null, this);
    }
    return await(ref);
  }

  private CalendarResponse<Anime, Episode> awaitCalendar(long id, int page, int max) {
    final AtomicReference<CalendarResponse<Anime, Episode>> ref = new AtomicReference<CalendarResponse<Anime, Episode>>();
    RequestManager.fetchCalendar(Vertical.anime, id, page, max, new Response.Listener<CalendarResponse<Anime, Episode>>() {
      @Override public void onResponse(CalendarResponse<Anime, Episode> response) {
        ref.set(response);
      }
    }, null, this);
    return await(ref);
  }

  /**
   * Only an error listener is passed. The method returns false if no error arrives within await's
   * bound.
   */
  private boolean awaitError(long id, int page) {
    final AtomicReference<VolleyError> ref = new AtomicReference<VolleyError>();
    RequestManager.fetchCalendar(Vertical.anime, id, page, 12, null, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        ref.set(error);
      }
    }, this);
    return await(ref) != null;
  }

  /**
   * The calendar is taken as a raw type. The reference is read without waiting, so a null result
   * means the listener was not called during the sync call itself.
   */
  private static SyncResponse<Anime, Episode> sync(Calendar calendar) {
    final AtomicReference<SyncResponse<Anime, Episode>> ref = new AtomicReference<SyncResponse<Anime, Episode>>();
    // sync answers on the calling thread
    RequestManager.sync(calendar, new Response.Listener<SyncResponse<Anime, Episode>>() {
      @Override public void onResponse(SyncResponse<Anime, Episode> response) {
        ref.set(response);
      }
    }, null);
    return ref.get();
  }

  /**
   * Each round idles the main looper around a 10 ms sleep, because Volley fetches on its own
   * threads and posts results to the main thread. After 500 rounds, at least five seconds, the
   * method returns whatever is set, possibly null.
   */
  static <T> T await(AtomicReference<T> ref) {
    for (int i = 0; i < 500 && ref.get() == null; i++) {
      idleFor(10);
    }
    return ref.get();
  }

  /**
   * The sleep lets background threads progress, and the idle on each side runs whatever they
   * posted to the main looper. An interrupt is turned into a test failure.
   */
  private static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idle();
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
