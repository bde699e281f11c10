/*
 * Drives BrowserActivity through its controls. The intent carries the page in key_url, and
 * ShadowWebView records loads, reloads and history moves instead of fetching. The test calls the
 * WebView clients itself to move the progress bar. Menu actions go through chooseFromMenu, which
 * opens the popup behind btn_menu and clicks the row whose text matches a string resource.
 */
package com.brarofen.calendar.ui.activity;

import static com.brarofen.calendar.ui.UiTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.brarofen.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

  private static final String URL = "http://127.0.0.1:1/web/1001/1";

  /**
   * The page loads with its progress bar; refresh reloads, forward goes forward when it can, Back
   * goes back one page, the other browser gets the page and this screen closes; close closes.
   */
  @Test
  public void loadsThePageAndItsButtonsWork() throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
    intent.putExtra("key_url", URL);
    // A separate instance checks close, because a finishing screen could not serve the later
    // steps.
    BrowserActivity closed = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    closed.findViewById(R.id.btn_close).performClick();
    assertTrue(closed.isFinishing());

    final BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    WebView webView = (WebView) activity.findViewById(R.id.webView);
    ShadowWebView web = shadowOf(webView);
    assertEquals(URL, web.getLastLoadedUrl());

    final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBar);
    // The shadow runs no page callbacks, so the test calls the activity's clients. Page start
    // shows the bar, and progress 100 hides it through the looper, which is why the test waits.
    web.getWebViewClient().onPageStarted(webView, URL, null);
    assertEquals(View.VISIBLE, progress.getVisibility());
    web.getWebChromeClient().onProgressChanged(webView, 100);
    waitFor(() -> progress.getVisibility() == View.INVISIBLE);
    // The bar keeps the final value of 100 after it hides.
    assertEquals(100, progress.getProgress());

    activity.findViewById(R.id.btn_refresh).performClick();
    assertEquals(1, web.getReloadInvocations());

    web.pushEntryToHistory(URL);
    web.pushEntryToHistory(URL + "/next");
    // With two entries in history, going back leaves one page ahead, so the menu's forward has
    // somewhere to go.
    webView.goBack();
    chooseFromMenu(activity, R.string.action_forward);
    // One goForward call means the menu acted once.
    assertEquals(1, web.getGoForwardInvocations());

    // one Back press (key down and up) goes back one page though two are behind
    web.pushEntryToHistory(URL + "/third");
    // (Robolectric's WebView passes no key on to its listener, so the listener is called directly)
    View.OnKeyListener keys = ReflectionHelpers.getField(
        ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
    // Both the down and the up event are delivered. The count moves from 1, the direct goBack
    // above, to 2, so the listener acts on only one of the two events.
    keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(2, web.getGoBackInvocations());

    chooseFromMenu(activity, R.string.action_open_with_other_browser);
    Intent other = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, other.getAction());
    // The view intent carries the URL the screen was opened with, not a later history entry.
    assertEquals(URL, other.getDataString());
    assertTrue(activity.isFinishing());
  }

  /** Opens the menu button's popup and taps the item with that title. */
  private static void chooseFromMenu(BrowserActivity activity, int title) throws Exception {
    activity.findViewById(R.id.btn_menu).performClick();
    // The popup appears through the looper, so it is waited for before it is read.
    waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    View content = popup.getContentView();
    // The popup's content is either the list itself or a container whose first child is the list.
    ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Rows are matched by the adapter item's toString against the resource text, so items must
      // render as their titles.
      if (adapter.getItem(i).toString().equals(activity.getString(title))) {
        // performItemClick with the row's view, position and id calls the list's item listener as
        // a tap would.
        list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
        return;
      }
    }
    // Reached only when no row's text matched the title.
    throw new AssertionError("no menu item " + activity.getString(title));
  }
}
