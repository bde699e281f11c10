/*
 * Synchronizes subscribed calendars with a server on a dedicated handler thread. For each "sync"
 * start, it reports the subscribed calendars once a day or less often. If the network is up, it
 * marks syncing, notifies observers, requests each calendar's changes and merges them into the
 * content provider, posting notifications when notifiable events arrive. On either path it
 * reschedules itself five minutes later, then tells observers syncing has ended. Observers
 * register through the static methods and receive both the start and end notices.
 */
package com.brarofen.calendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.calendar.bean.Calendar;
import com.brarofen.calendar.bean.CalendarFactory;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.EventFactory;
import com.brarofen.calendar.bean.ICalendarContent;
import com.brarofen.calendar.bean.IEventContent;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.io.net.SyncResponse;
import com.brarofen.calendar.provider.CalendarContract;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.util.NotificationUtils;
import com.brarofen.calendar.util.PreferenceUtils;
import com.brarofen.satellite.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class CalendarSyncService extends Service {

  private final static String TAG = CalendarSyncService.class.getName();
  /**
   * Counts queued start messages not yet handled: onStart skips queuing while it is above zero,
   * and handleMessage decrements it as soon as it begins.
   */
  private volatile int pendingStarts = 0;
  private final Object pendingLock = new Object();
  private volatile Looper serviceLooper;
  private volatile ServiceHandler serviceHandler;
  private String threadName = "CalendarSyncService";
  /**
   * Defaults to false, so onStartCommand returns START_NOT_STICKY unless it is set.
   */
  private boolean redeliverIntent;
  /**
   * Static so isSyncing can be read without a service instance; it is written on the handler
   * thread.
   */
  static boolean syncing = false;
  /**
   * Static so observers registered before the service starts still receive notices.
   */
  final static SyncObservable syncObservable = new SyncObservable();


  @Override
  public void onCreate() {
    super.onCreate();
    // All sync work runs serially on this thread, away from the main thread.
    HandlerThread thread = new HandlerThread("IntentService[" + threadName + "]");
    thread.start();

    serviceLooper = thread.getLooper();
    serviceHandler = new ServiceHandler(serviceLooper);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    if (pendingStarts > 0) {
      return;
    } else {
      synchronized (pendingLock) {
        pendingStarts++;
      }
    }
    // The start id travels with the message so handleMessage can call stopSelf(startId).
    Message msg = serviceHandler.obtainMessage();
    msg.arg1 = startId;
    msg.obj = intent;
    serviceHandler.sendMessage(msg);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    onStart(intent, startId);
    return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    // Quitting the looper ends the worker thread; messages still queued are not handled.
    serviceLooper.quit();
  }

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  public static boolean isSyncing() {
    return syncing;
  }

  public static void addSyncObserver(Observer observer) {
    syncObservable.addObserver(observer);
  }

  public static void removeSyncObserver(Observer observer) {
    syncObservable.deleteObserver(observer);
  }

  final class ServiceHandler extends Handler {

    public ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
      // Decrementing before the work lets a start that arrives during this sync queue one more run
      // instead of being dropped.
      synchronized (pendingLock) {
        pendingStarts--;
      }

      Intent intent = (Intent) msg.obj;
      CalendarSyncService service = CalendarSyncService.this;
      final String action = intent.getAction();
      // Intents with any other action only reach stopSelf.
      if ("sync".equals(action)) {
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        Intent syncIntent = new Intent(service.getApplicationContext(), CalendarSyncService.class);
        syncIntent.setAction("sync");
        // Request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent each time, so am.set
        // replaces an earlier pending sync alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(service.getApplicationContext(), 0, syncIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        long currentTimeMillis = System.currentTimeMillis();
        long reportInterval = currentTimeMillis -
            PreferenceUtils.getLong("pref_key_report_time");
        // With the last report at 08:00 yesterday and now 09:00 today, the interval is 25 hours,
        // at least INTERVAL_DAY (86,400,000 ms), so one log event is sent per calendar.
        if (reportInterval >= AlarmManager.INTERVAL_DAY) {
          Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(
              CalendarContract.Calendar.calendarContentUri, null, null, null, null);
          while (cursor.moveToNext()) {
            Calendar calendar = CalendarFactory.newCalendar(cursor);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("event_type", "subscribed_calendar");
            stringMap.put("calendar_id", String.valueOf(calendar.getCalendarId()));
            stringMap.put("vertical", String.valueOf(calendar.getVertical()));
            LogHelper.logEvent("cal_subscription", stringMap);
          }
          cursor.close();
          // The report time is stored only after every calendar has been logged.
          PreferenceUtils.putLong("pref_key_report_time", currentTimeMillis);
        }

        if (NetworkUtil.isNetworkAvailable(GlobalConfig.getAppContext())) {
          // Observers are told syncing has started before any request is sent.
          syncing = true;
          syncObservable.setChanged();
          syncObservable.notifyObservers();
          // The sync time records when the attempt began, whether or not the requests succeed.
          PreferenceUtils.putLong("pref_key_sync_time", currentTimeMillis);
          // The next sync is 300000 ms (five minutes) away; ELAPSED_REALTIME does not wake the
          // device, so a sleeping device runs it on its next wake.
          am.set(AlarmManager.ELAPSED_REALTIME,
              SystemClock.elapsedRealtime() + 300000L,
              pendingIntent);
          Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(
              CalendarContract.Calendar.calendarContentUri, null, null, null, null);
          while (cursor.moveToNext()) {
            final Calendar calendar = CalendarFactory.newCalendar(cursor);
            // RequestManager.sync runs the request on this worker thread and answers before it
            // returns, so syncing stays set until every calendar has been merged.
            RequestManager.sync(calendar, new Response.Listener<SyncResponse<ICalendarContent, IEventContent>>() {
              @Override
              public void onResponse(SyncResponse<ICalendarContent, IEventContent> syncResponse) {
                // A response with neither a calendar nor an update time has nothing to merge.
                if (syncResponse == null || (syncResponse.getCalendar() == null &&
                    syncResponse.getUpdateTime() == 0)) {
                  return;
                }
                boolean calendarDeleted = false;
                ProviderOperationBuilder builder = new ProviderOperationBuilder();
                if (syncResponse.getCalendar() != null) {
                  if (syncResponse.getCalendar().isRemove()) {
                    builder.deleteCalendar(syncResponse.getCalendar());
                    // Items from a removed calendar are skipped.
                    calendarDeleted = true;
                  } else {
                    builder.addCalendar(syncResponse.getCalendar()).flushInserts();
                  }
                }
                List<Event> unNotifyEvents = new ArrayList<>();
                if (syncResponse.getItem() != null && syncResponse.getItem().length > 0 && !calendarDeleted) {
                  // calendar that has never been synced
                  if (calendar.getVersion() == 0 && calendar.getUpdateTime() == 0) {
                    // On the first sync, past events that have already happened are marked
                    // handled, no event is marked notify, and removed items are skipped, so the
                    // initial import posts no notification.
                    long nowTime = System.currentTimeMillis();
                    for (Event e : syncResponse.getItem()) {
                      if (e.getStartTime() < nowTime && e.isHappened()) {
                        e.setHandled(true);
                      }
                      e.setNotify(false);
                      if (!e.isRemove()) {
                        builder.addEvent(e);
                      }
                    }
                    builder.flushInserts();
                  } else {
                    for (Event e : syncResponse.getItem()) {
                      // On later syncs, removed events are deleted by id and the others are added;
                      // any with the notify flag trigger a notification check.
                      if (e.isRemove()) {
                        Uri uri = CalendarContract.Event.eventContentUri.buildUpon()
                            .appendPath(String.valueOf(e.getEventId())).build();
                        ContentProviderOperation contentProviderOperation =
                            ContentProviderOperation.newDelete(uri).build();
                        builder.operations.add(contentProviderOperation);
                      } else {
                        builder.addEvent(e);
                        if (e.isNotify()) {
                          unNotifyEvents.add(e);
                        }
                      }
                    }
                    builder.flushInserts();
                  }
                  // The new update time is written in the same batch as the events.
                  calendar.setUpdateTime(syncResponse.getUpdateTime());
                  Uri uri = CalendarContract.Calendar.calendarContentUri.buildUpon().appendPath(
                      String.valueOf(calendar.getCalendarId())).build();
                  ContentProviderOperation operation = ContentProviderOperation.newUpdate(uri)
                      .withValue("calendar_update_time", calendar.getUpdateTime()).build();
                  builder.operations.add(operation);
                }
                // When the batch applies and this response had notifiable events, every provider
                // event with notify "true" is shown, including earlier ones. One event gives a
                // single notification and more give an expandable one.
                if (builder.applyOperations() && unNotifyEvents.size() > 0) {
                  ArrayList<Event> events = new ArrayList<>();
                  Cursor cursor = GlobalConfig.getAppContext().getContentResolver().query(
                      CalendarContract.Event.eventContentUri, null, "event.notify=?",
                      new String[]{"true"}, null);
                  while (cursor.moveToNext()) {
                    events.add(EventFactory.newEvent(cursor));
                  }
                  cursor.close();
                  if (events.size() == 1) {
                    NotificationUtils.showSingleNotification(GlobalConfig.getAppContext(), events.get(0));
                  } else if (events.size() > 1) {
                    NotificationUtils.showExpandableNotification(GlobalConfig.getAppContext(), events);
                  }
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
              }
            });

          }
          cursor.close();
        } else {
          // Offline, the sync is only rescheduled five minutes out.
          am.set(AlarmManager.ELAPSED_REALTIME,
              SystemClock.elapsedRealtime() + 300000L,
              pendingIntent);
        }
        // Observers are told sync has ended once every request has been answered.
        syncing = false;
        // This also runs on the offline path, so observers then get an end notice without a start
        // notice.
        syncObservable.setChanged();
        syncObservable.notifyObservers();
      }
      // Each handled start is stopped by its own id, whatever its action.
      service.stopSelf(msg.arg1);
    }
  }

  /**
   * Observable.setChanged is protected; this subclass makes it public so the service can call it.
   * The private constructor leaves the enclosing class as the only creator.
   */
  static class SyncObservable extends Observable {
    private SyncObservable() {}

    @Override
    public void setChanged() {
      super.setChanged();
    }
  }
}
