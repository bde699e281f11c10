/*
 * Drives one follow/unfollow button for a single calendar. The constructor loads both backgrounds
 * and then injects the button from the given root. setCalendar must be called before any click,
 * since onSubscribeClick and reset both read the calendar id. A click asks CalendarCache for the
 * current state and calls CalendarHelper to flip it. reset then repaints the button from the cache
 * again, so the label shows what the cache reports after the call.
 */
package com.brarofen.calendar.ui.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.ui.util.CalendarCache;
import com.brarofen.calendar.ui.util.CalendarHelper;

public class SubscribeButtonController {

  /**
   * Labels and colours are read once from the app context when the class loads, so GlobalConfig
   * must already hold a context by then.
   */
  private static final String FOLLOW = GlobalConfig.getAppContext().getResources().getString(R.string.action_follow);
  private static final String UNFOLLOW = GlobalConfig.getAppContext().getResources().getString(R.string.action_unfollow);
  private static final int COLOR_WHITE = GlobalConfig.getAppContext().getResources().getColor(R.color.white);
  private static final int COLOR_GRAY = GlobalConfig.getAppContext().getResources().getColor(R.color.black50);

  @InjectView(R.id.btn_subscribe) Button btnSubscribe;

  private Calendar calendar;
  private Drawable redBg;
  private Drawable grayBg;
  private Object source;

  public SubscribeButtonController(View root, Object source) {
    redBg = GlobalConfig.getAppContext().getResources().getDrawable(R.drawable.btn_bg_red);
    grayBg = GlobalConfig.getAppContext().getResources().getDrawable(R.drawable.btn_bg_gray);
    this.source = source;
    ButterKnife.inject(this, root);
  }

  @OnClick(R.id.btn_subscribe) void onSubscribeClick() {
    if (CalendarCache.isSubscribed(calendar.getCalendarId())) {
      unsubscribeCalendar();
    } else {
      subscribeCalendar();
    }
    reset();
  }

  public void setCalendar(Calendar calendar) {
    this.calendar = calendar;
    reset();
  }

  // change UI according to subscribe status
  private void reset() {
    boolean isCalendarSubscribed = CalendarCache.isSubscribed(calendar.getCalendarId());
    // Subscribed shows the gray background with gray text and the unfollow label; not subscribed
    // shows red with white text and the follow label.
    btnSubscribe.setBackgroundDrawable(isCalendarSubscribed ? grayBg : redBg);
    btnSubscribe.setText(isCalendarSubscribed ? UNFOLLOW : FOLLOW);
    btnSubscribe
        .setTextColor(isCalendarSubscribed ? COLOR_GRAY : COLOR_WHITE);
  }

  private void subscribeCalendar() {
    CalendarHelper.subscribe(calendar);
  }

  private void unsubscribeCalendar() {
    CalendarHelper.unsubscribe(calendar);
  }
}
