/*
 * Handles two broadcast actions. The timetable action loads tomorrow's events from the calendar
 * provider on a background task and, if there are any, calls NotificationUtils.init on the main
 * thread. The send-notification action builds a notification from the intent's title, content and
 * serialized main action. It wraps that notification with the action string, posts it through the
 * system manager and then logs the unwrapped notification.
 */
package com.brarofen.calendar.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.brarofen.calendar.R;
import com.brarofen.calendar.alarm.WrapperPendingIntent;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.service.CalendarNotificationService;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.NotificationUtils;
import com.brarofen.notification.NotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, Intent intent) {
    final String action = intent.getAction();
    if ("com.brarofen.calendar.timetable".equals(action)) {
      // The provider query is run in an AsyncTask because onReceive runs on the main thread.
      CommonUtils.executeAsyncTask(new AsyncTask<Void, Void, List<Event>>() {
        @Override
        protected List<Event> doInBackground(Void... params) {
          List<Event> eventList = new ArrayList<Event>();
          Calendar calendar = Calendar.getInstance();
          calendar.set(Calendar.SECOND, 0);
          calendar.set(Calendar.MILLISECOND, 0);
          calendar.set(Calendar.MINUTE, 0);
          calendar.set(Calendar.HOUR_OF_DAY, 0);
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          String start = String.valueOf(calendar.getTimeInMillis());
          calendar.add(Calendar.DAY_OF_MONTH, 1);
          String end = String.valueOf(calendar.getTimeInMillis());
          // The range is half-open, [start, end), so an event at exactly 00:00 on the 12th belongs
          // to the next day's run; the bounds are epoch millis passed as strings.
          Cursor cursor = context.getContentResolver().query(CalendarContract.Event.eventContentUri, null,
              "event.time_start>=? AND event.time_start<?",
              new String[] {start, end}, null);
          // A null cursor yields an empty list, so onPostExecute skips init.
          if (cursor == null) {
            return eventList;
          }
          while (cursor.moveToNext()) {
            eventList.add(EventFactory.newEvent(cursor));
          }
          cursor.close();
          return eventList;
        }

        @Override
        protected void onPostExecute(List<Event> eventList) {
          if (!eventList.isEmpty()) {
            NotificationUtils.init();
          }
        }
      });
    } else if ("com.brarofen.calendar.send_notification".equals(action)) {
      NotificationManager notifyMgr = new com.brarofen.satellite.notification.NotificationManager(context,
          CalendarNotificationService.getInstance());
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      final String title = intent.getStringExtra("title");
      final String content = intent.getStringExtra("content");
      final WrapperPendingIntent main_action = (WrapperPendingIntent) intent.getSerializableExtra("main_action");
      // Without a serialized main action the notification has no content intent.
      PendingIntent contentIntent = main_action != null ? main_action.getPendingInent(context) : null;
      builder.setContentTitle(title)
          .setContentText(content)
          .setTicker(title)
          .setWhen(System.currentTimeMillis())
          .setSmallIcon(R.drawable.ic_stat_notify)
          .setContentIntent(contentIntent)
          .setAutoCancel(true);
      Notification notification = builder.build();
      // The notification is wrapped with the action string before posting; the fixed id 1 means
      // each notification sent this way replaces the previous one.
      Notification wrappedNotification = notifyMgr.wrapContentIntent(notification,
          "com.brarofen.calendar.send_notification");
      notifyMgr.systemManager.notify(1, wrappedNotification);
      notifyMgr.logNotification(notification, "notify notification", "com.brarofen.calendar.send_notification");
    }
  }
}
