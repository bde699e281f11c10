/*
 * Binds the browser fragment's web view, progress bar, refresh icon and three toolbar buttons from
 * its layout. The buttons are made to call close, refresh and showMenu. reset nulls all six fields
 * once the view is gone.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class BrowserFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.BrowserFragment target, Object source) {
    target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    View view;
    // Each button is stored and given a click listener from a single required lookup. The
    // listeners call back into the fragment captured as target.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'close'");
    target.btnClose = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.close();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'refresh'");
    target.btnRefresh = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.refresh();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'showMenu'");
    target.btnMenu = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.showMenu();
        }
      });
    // ic_refresh is only looked up and stored; it gets no listener.
    target.ic_refresh = finder.findRequiredView(source, R.id.ic_refresh, "field 'ic_refresh'");
  }

  public static void reset(com.brarofen.calendar.ui.fragment.BrowserFragment target) {
    target.webView = null;
    target.progressBar = null;
    target.btnClose = null;
    target.btnRefresh = null;
    target.btnMenu = null;
    target.ic_refresh = null;
  }
}
