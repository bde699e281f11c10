package com.brarofen.calendar.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.brarofen.calendar.ui.widget.WeekCalendarViewbk;

public class ViewPagerUtils {

  public static Object instantiatePage(
      WeekCalendarViewbk.WeekAdapter adapter,
      WeekCalendarViewbk week, int position) {
    return adapter.instantiateItem(week, position);
  }

  // fragment of the first page, found by the tag the pager adapter gives it
  public static Fragment findPagerFragment(FragmentManager manager, ViewPager viewPager) {
    return manager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0L);
  }

}
