/*
 * Chooses an Intent that opens an event's content from its PlayInfo and logs a consumption record
 * on a background AsyncTask. If PlayInfo names an installed package, the intent targets that app
 * according to the openType bit flags. Otherwise, bit 1 with a URL opens the in-app browser. The
 * method returns null when no rule matches. The log query looks up the calendars mapped to the
 * event id passed to the task, and logs the first one with type client or inner_browser.
 */
package com.brarofen.calendar.util;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.CalendarFactory;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.PlayInfo;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.ui.activity.BrowserActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.satellite.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayUtils {
  public static Intent buildPlayIntent(PlayInfoActivity activity, PlayInfo playInfo, final Event event, final String source) {
    // openType is a bit set: 1 means browser URL, 2 means view URI, 4 means component with extras,
    // and 8 means component with action and extras.
    int openType = playInfo.getOpenType();
    Intent intent = null;
    if (playInfo.getPackageName() != null &&
        CommonUtils.isPackageInstalled(activity, playInfo.getPackageName())) {
      final String packageName = playInfo.getPackageName();
      // Logging starts before the intent is chosen, so an installed package is logged even when
      // the method ends up returning null.
      CommonUtils.executeAsyncTask(
          new AsyncTask<Long, Void, Void>() {
        @Override
        protected Void doInBackground(Long... params) {
          // Finds the calendars linked to this event through the map table. Only the first row is
          // logged.
          Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(CalendarContract.Calendar.calendarContentUri, null,
              "calendar_id IN (SELECT calendar_id FROM map WHERE event_id=?)", new String[] { String.valueOf(params[0]) }, null);
          if (cursor.moveToFirst()) {
            Calendar calendar = CalendarFactory.newCalendar(cursor);
            HashMap<String, String> records = new HashMap<String, String>();
            records.put("event_type", "consume");
            records.put("calendar_id", String.valueOf(calendar.getCalendarId()));
            records.put("vertical", calendar.getVertical().name());
            records.put("type", "client");
            records.put("client_package_name", packageName);
            records.put("source", source);
            LogHelper.logEvent("cal_content", records);
          }
          cursor.close();
          return null;
        }
      }, event.getEventId());
      // For example, openType 6 (bits 2 and 4) with a URI takes this branch. With no URI, it falls
      // through to the component branch and uses extras.
      if ((openType & 2) == 2
          && !TextUtils.isEmpty(playInfo.getUri())) {
        // openType=2：通过uri（ACTION_VIEW）调起第三方应用

        intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(playInfo.getPackageName());

        intent.setData(Uri.parse(playInfo.getUri()));
      } else if (!TextUtils.isEmpty(playInfo.getComponentName())) {
        intent = new Intent();
        intent.setClassName(playInfo.getPackageName(), playInfo.getComponentName());
        if ((openType & 2) == 2 && !TextUtils.isEmpty(playInfo.getUri())) {
          intent.setData(Uri.parse(playInfo.getUri()));
        } else if ((openType & 4) == 4) {
          List<NameValuePair> params = parseExtras(playInfo.getExtra());
          if (!params.isEmpty()) {
            for (NameValuePair pair : params) {
              // Every parsed value is added as a String extra.
              intent.putExtra(pair.getName(), pair.getValue());
            }
          }
        } else if ((openType & 8) == 8) {
          List<NameValuePair> params = parseExtras(playInfo.getExtra());
          if (!TextUtils.isEmpty(playInfo.getAction())) {
            intent.setAction(playInfo.getAction());
          }
          if (!params.isEmpty()) {
            for (NameValuePair pair : params) {
              intent.putExtra(pair.getName(), pair.getValue());
            }
          }
        } else {
          // No usable bit is set, so the component intent is dropped and null is returned.
          intent = null;
        }
      }
    } else {
      // open with browser
      if ((openType & 1) == 1
          && !TextUtils.isEmpty(playInfo.getUrl())) {
        intent = new Intent(activity, BrowserActivity.class);
        // BrowserActivity reads the URL to load from "key_url".
        intent.putExtra("key_url", playInfo.getUrl());
        
        final String packageName = playInfo.getPackageName();
        CommonUtils.executeAsyncTask(
            new AsyncTask<Long, Void, Void>() {
          @Override
          protected Void doInBackground(Long... params) {
            Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(CalendarContract.Calendar.calendarContentUri, null,
                "calendar_id IN (SELECT calendar_id FROM map WHERE event_id=?)", new String[] { String.valueOf(params[0]) }, null);
            if (cursor.moveToFirst()) {
              Calendar calendar = CalendarFactory.newCalendar(cursor);
              HashMap<String, String> records = new HashMap<String, String>();
              records.put("event_type", "consume");
              records.put("calendar_id", String.valueOf(calendar.getCalendarId()));
              records.put("vertical", calendar.getVertical().name());
              records.put("type", "inner_browser");
              records.put("client_package_name", packageName);
              records.put("source", source);
              LogHelper.logEvent("cal_content", records);
            }
            cursor.close();
            return null;
          }
        }, event.getEventId());
      }
    }
    return intent;
  } // end buildPlayIntent

  // parses "name#_#value;name#_#value;" into name/value pairs
  private static ArrayList parseExtras(String extra) {
    ArrayList params = new ArrayList();
    // "a#_#1;b#_#2;" gives (a,1) and (b,2). Segments without exactly one separator, such as "c" or
    // "x#_#y#_#z", are skipped, as is "a#_#", because split drops its empty trailing part.
    if (!TextUtils.isEmpty(extra)) {
      for (String param : extra.split(";")) {
        String[] items = param.split("#_#");
        if (items.length == 2) {
          params.add(new BasicNameValuePair(items[0], items[1]));
        }
      }
    }
    return params;
  }
}
