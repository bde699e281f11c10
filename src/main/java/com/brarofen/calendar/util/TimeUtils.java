/*
 * Date helpers: a date pattern read from resources when the class loads, a calendar-day
 * comparison, and the start of today in the default time zone.
 */
package com.brarofen.calendar.util;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;

import java.util.Calendar;

public class TimeUtils {

  public static final String dateFormat
      = GlobalConfig.getAppContext().getResources().getString(R.string.calendar_date_formatter);

  public static boolean isSameDay(Calendar c1, Calendar c2) {
    // Compares year, month and day only; a null on either side gives false, so two nulls are not
    // the same day.
    return c1 != null && c2 != null
        && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
        && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
        && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)
        ;
  }

  public static Calendar getDayStart() {
    // Takes the current instant and zeroes each field below the day.
    Calendar result = Calendar.getInstance();
    result.set(Calendar.SECOND, 0);
    result.set(Calendar.MILLISECOND, 0);
    result.set(Calendar.MINUTE, 0);
    result.set(Calendar.HOUR_OF_DAY, 0);
    return result;
  }

}
