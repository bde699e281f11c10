/*
 * Shows the page at the key_url argument in a WebView, with close, refresh and menu buttons that
 * slide in after a short delay. The progress bar adds two values: a fake part animated from 0 to
 * 80 when a page starts, and the real page progress scaled to at most 20. The sum reaches 100 only
 * when both are complete, and updateProgress then fades the bar out. Back presses walk the web
 * history. The popup menu offers forward and opening the URL in another browser, and page titles
 * are copied to the action bar.
 */
package com.brarofen.calendar.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.satellite.log.LogHelper;

import java.util.HashMap;

public class BrowserFragment extends Fragment {

    /**
     * Short animation time, read once when the class loads through the application context. Both
     * the button slide-in and the progress bar fades use it.
     */
    private static final int animDuration = GlobalConfig.getAppContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

    @InjectView(R.id.webView) WebView webView;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.btn_close) View btnClose;
    @InjectView(R.id.btn_refresh) View btnRefresh;
    @InjectView(R.id.btn_menu) View btnMenu;
    @InjectView(R.id.ic_refresh) View ic_refresh;

    /**
     * Initial URL from the arguments. The open-with-other-browser action uses this value, not the
     * page currently shown.
     */
    private String url;

    /**
     * Real load progress scaled to 0..20 in onProgressChanged, and reset to 0 whenever a page
     * starts.
     */
    private int pageProgress;
    /**
     * Animated from 0 to 80 through setFakeProgress, which ObjectAnimator finds from the property
     * name fakeProgress.
     */
    private int fakeProgress;

    private PopupMenu popupMenu;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, null);
        ButterKnife.inject(this, view);

        // getArguments() is dereferenced, so the fragment must be created with a key_url argument.
        url = this.getArguments().getString("key_url");
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back walks the page history first, one page per press (on key-down), and reaches
                // the activity only when there is nothing left to go back to.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(true);
        // for only api level 11+
        if (CommonUtils.hasHoneycomb()) {
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            ws.setDisplayZoomControls(false);
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
        popupMenu = new PopupMenu(getActivity(), btnMenu);
        popupMenu.inflate(R.menu.browser);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Forward returns true only when there is forward history. Otherwise it falls
                // through and reports the item as unhandled.
                if (id == R.id.action_forward) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                        return true;
                    }
                } else if (id == R.id.action_open_with_other_browser) {
                    // Hands the initial URL to another app, logs that choice, and finishes the
                    // activity so the in-app browser closes.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "outer_browser");
                    LogHelper.logEvent("cal_content", map);
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });

        // Shows the buttons after 500 ms, then waits for the next pre-draw so their heights and
        // margins are measured before they are offset.
        btnMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnMenu.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.VISIBLE);
                btnRefresh.setVisibility(View.VISIBLE);
                btnMenu.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the slide-in runs once, not on every later draw.
                        btnMenu.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Each button is pushed down by the close button's height plus its bottom
                        // margin. For example, a 48 px button with a 16 px margin starts 64 px
                        // lower and animates back to 0.
                        int distance = btnClose.getHeight() + ((ViewGroup.MarginLayoutParams) btnClose.getLayoutParams()).bottomMargin;
                        ViewHelper.setTranslationY(btnClose, distance);
                        ViewHelper.setTranslationY(btnRefresh, distance);
                        ViewHelper.setTranslationY(btnMenu, distance);

                        OvershootInterpolator interpolator = new OvershootInterpolator();
                        Animator anim1 = ObjectAnimator.ofFloat(btnClose, "translationY", 0);
                        anim1.setDuration(animDuration);
                        anim1.setInterpolator(interpolator);

                        Animator anim2 = ObjectAnimator.ofFloat(btnRefresh, "translationY", 0);
                        anim2.setInterpolator(interpolator);
                        anim2.setDuration(animDuration);

                        Animator anim3 = ObjectAnimator.ofFloat(btnMenu, "translationY", 0);
                        anim3.setInterpolator(interpolator);
                        anim3.setDuration(animDuration);

                        // Close starts at once, refresh 50 ms later and menu 100 ms later. Each
                        // overshoots on its way back to translation 0.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(anim1);
                        animatorSet.play(anim2).after(50);
                        animatorSet.play(anim3).after(100);

                        animatorSet.start();
                        // Returning true lets this draw pass proceed with the buttons at their
                        // offset positions, so the animation starts from there.
                        return true;
                    }
                });
            }
        }, 500);

        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist only from API 11, so older versions skip pausing and
        // resuming the page.
        if (CommonUtils.hasHoneycomb()) {
            webView.onResume();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        if (CommonUtils.hasHoneycomb()) {
            webView.onPause();
        }
    }

    @OnClick(R.id.btn_refresh)
    void refresh() {
        webView.reload();
    }

    @OnClick(R.id.btn_close)
    void close() {
        getActivity().finish();
    }

    @OnClick(R.id.btn_menu)
    void showMenu() {
        // The forward item's visibility is refreshed before each show, because the history changes
        // as the user browses.
        popupMenu.getMenu().findItem(R.id.action_forward).setVisible(webView.canGoForward());
        popupMenu.show();
    }

    class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page restarts both progress parts: pageProgress here, and fakeProgress through
            // the animator starting at 0.
            pageProgress = 0;
            // Fades the bar in only when it is hidden, such as after the fade-out at 100.
            // setListener(null) removes the hide-on-end listener left from that fade-out, so it
            // cannot turn the bar INVISIBLE again.
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                ViewHelper.setAlpha(progressBar, 0);
                ViewPropertyAnimator.animate(progressBar).alpha(1).setDuration(animDuration).setListener(null).start();
            }
            // Calls setFakeProgress on this fragment over the long animation time. The decelerate
            // interpolator makes it slow down as it nears 80.
            Animator anim = ObjectAnimator.ofInt(BrowserFragment.this, "fakeProgress", 0, 80);
            anim.setDuration(GlobalConfig.getAppContext().getResources().getInteger(android.R.integer.config_longAnimTime));
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress can arrive after the fragment is detached. A null getActivity() stops
            // updates in that case.
            if (getActivity() == null) {
                return;
            }
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Maps the WebView's 0..100 onto 0..20. For example, 50 gives 10, which updateProgress
            // adds to the fake part.
            pageProgress = (int) (progress / 100.0f * 20);
            updateProgress();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped, and the action bar takes view.getTitle() rather than the
            // title argument.
            if (title == null || title.length() <= 0) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            ActionBar bar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            if (bar == null) {
                return;
            }
            if (!TextUtils.isEmpty(view.getTitle())) {
                bar.setTitle(view.getTitle());
            }
        }

    }

    /**
     * ObjectAnimator calls this setter on every animation frame, and each call recomputes the
     * combined progress.
     */
    public void setFakeProgress(int progress) {
        fakeProgress = progress;
        updateProgress();
    }

    public int getFakeProgress() {
        return fakeProgress;
    }

    public final void updateProgress() {
        // Up to 80 fake plus up to 20 real. For example, fake 80 with real 15 gives 95, so the bar
        // stays until the page reports 100, which gives 80 + 20 = 100.
        int progress = pageProgress + fakeProgress;
        progressBar.setProgress(progress);

        // At 100 or more the bar fades out and becomes INVISIBLE when the fade ends. isShown() is
        // then false, so the next page start fades the bar in again.
        if (progress >= 100) {
            ViewPropertyAnimator.animate(progressBar).alpha(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
    }
}
