/*
 * Builds and posts notifications for anime events. The single-event notification opens that
 * event's detail screen and adds an optional play action. The summary notification for several
 * events opens the main screen with an expandable list. Both pass through the shared wrapper's
 * wrapContentIntent, are posted through its systemManager, and are then logged. Both use
 * notification id 1, so a new one replaces the one shown, and cancelNotification removes whichever
 * is present. Any other vertical throws.
 */
package com.brarofen.calendar.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.receiver.NotificationReceiver;
import com.brarofen.calendar.service.CalendarNotificationService;
import com.brarofen.calendar.ui.activity.EventDetailActivity;
import com.brarofen.calendar.ui.activity.MainActivity;
import com.brarofen.satellite.notification.NotificationManager;

import java.util.ArrayList;
import java.util.UnknownFormatFlagsException;

public class NotificationUtils
{
  private static NotificationManager notificationManager;

  static
  {
    // Built once on first class use, from the application context and the notification service
    // instance.
    notificationManager =
        new NotificationManager(GlobalConfig.getAppContext(),
            CalendarNotificationService.getInstance());
  }

  /**
   * Does nothing itself; calling it only forces the class to load, so the static initializer
   * builds the manager early.
   */
  public static void init() {}

  public static void showSingleNotification(Context context, Event event)
  {
    // Only the anime vertical is handled. Any other value throws UnknownFormatFlagsException
    // carrying the vertical's name.
    switch (event.getVertical())
    {
      case anime:
        NotificationCompat.Builder animeNotifyBuilder =
            new NotificationCompat.Builder(context);
        String animeTitle =
            String.format(
                context.getString(R.string.notify_single_title_formatter),
                event.getTitle() + " " + event.getSubtitle());
        String animeDescription = event.getDescription();

        // A one-element list gives NotificationReceiver the same "events" extra shape that the
        // summary notification sends.
        ArrayList<Event> events = new ArrayList<Event>();
        events.add(event);

        /*
         * notification click to start DetailActivity
         */
        Intent detailIntent = new Intent(context, EventDetailActivity.class);
        detailIntent.putExtra("key_vertical", event.getVertical());
        detailIntent.putExtra("key_event", event);
        detailIntent.putExtra("key_from_notify", true);
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT means a later single notification replaces these
        // extras in the existing PendingIntent instead of creating another one.
        PendingIntent detailPendingIntent =
            PendingIntent.getActivity(context, 1, detailIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The cast assumes anime events carry an Episode as content; any other content type throws
        // ClassCastException here.
        Episode episode = ((Episode) event.getContent());
        /*
         * notification play action broadcasts "play" to NotificationReceiver
         */
        Intent playIntent = null;
        PendingIntent playPendingIntent = null;
        // The play action is offered only when the episode has at least one PlayInfo entry.
        if (episode.getPlayInfo() != null && episode.getPlayInfo().size() > 0)
        {
          playIntent = new Intent(context, NotificationReceiver.class);
          playIntent.setAction("play");
          playIntent.putExtra("playInfo", episode.getPlayInfo());
          playIntent.putExtra("events", events);
          // Request code 3 keeps the play broadcast separate from the remove broadcast, which uses
          // 1 with a different action.
          playPendingIntent =
              PendingIntent.getBroadcast(context, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /*
         * dismissing the notification broadcasts "remove"
         */
        Intent removeIntent = new Intent(context, NotificationReceiver.class);
        removeIntent.setAction("remove");
        removeIntent.putExtra("events", events);
        // The summary notification's remove broadcast also uses code 1 with the same action.
        // Because of FLAG_UPDATE_CURRENT, whichever is built last sets the events extra.
        PendingIntent removePendingIntent =
            PendingIntent.getBroadcast(context, 1, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        animeNotifyBuilder
            .setContentTitle(animeTitle)
            .setContentText(animeDescription)
            .setTicker(animeTitle)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentIntent(detailPendingIntent)
            .setAutoCancel(true) // remove notification when click in
            .setDeleteIntent(removePendingIntent);

        if(playPendingIntent != null)
          animeNotifyBuilder.addAction(R.drawable.ic_stat_action_play,
            context.getString(R.string.notify_action), playPendingIntent);

        com.brarofen.notification.NotificationManager singleManager = notificationManager;
        Notification singleNotification = animeNotifyBuilder.build();
        // The wrapped notification is the one posted, while the unwrapped one is logged, both
        // under the same action string.
        Notification wrappedSingleNotification = singleManager.wrapContentIntent(singleNotification,
            "com.brarofen.calendar.send_action_notification");
        // Id 1 is shared with the summary notification and cancelNotification.
        singleManager.systemManager.notify(1, wrappedSingleNotification);
        singleManager.logNotification(singleNotification, "notify notification",
            "com.brarofen.calendar.send_action_notification");
        break;

      default:
        throw new UnknownFormatFlagsException(event.getVertical().name());
    }
  }

  public static void showExpandableNotification(Context context, ArrayList<Event> events)
  {
    // An empty list posts nothing. The first event's vertical chooses the layout for the whole
    // list.
    if (events.size() > 0 )
      switch (events.get(0).getVertical())
      {
        case anime:
          NotificationCompat.Builder animeNotifyBuilder =
              new NotificationCompat.Builder(context);
          String animeTitle = context.getString(R.string.notify_multi_title);

          StringBuilder builder = new StringBuilder();
          // Titles A, B and C build "A,B,C,", and the trailing comma is then removed.
          for(Event event: events)
          {
            builder.append(event.getTitle()).append(",");
          }
          // The list is non-empty here, so the builder always has a final character to drop.
          builder.deleteCharAt(builder.length() - 1);
          String animeDescription = builder.toString();

          String bigText = joinEventSummaries(events);

          // Shallow copy shared as the "events" extra by both the main-screen intent and the
          // remove intent.
          final ArrayList<Event> eventsCopy = new ArrayList<Event>();
          for (Event event : events)
          {
            eventsCopy.add(event);
          }

          /*
           * notification click to start MainActivity
           */
          Intent mainIntent = new Intent(context, MainActivity.class);
          // Page index 1 is passed to MainActivity along with the events.
          mainIntent.putExtra("key_page_index", 1);
          mainIntent.putExtra("events", eventsCopy);
          mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // Request code 2 keeps this activity PendingIntent separate from the single
          // notification's detail intent.
          PendingIntent mainPendingIntent =
              PendingIntent.getActivity(context, 2, mainIntent,
                  PendingIntent.FLAG_UPDATE_CURRENT);

          /*
           * dismissing the notification broadcasts "remove"
           */
          Intent removeIntent = new Intent(context, NotificationReceiver.class);
          removeIntent.setAction("remove");
          removeIntent.putExtra("events", eventsCopy);
          PendingIntent removePendingIntent =
              PendingIntent.getBroadcast(context, 1, removeIntent,
                  PendingIntent.FLAG_UPDATE_CURRENT);

          animeNotifyBuilder
              .setContentTitle(animeTitle)
              .setContentText(animeDescription)
              .setTicker(animeTitle)
              .setWhen(System.currentTimeMillis())
              .setSmallIcon(R.drawable.ic_stat_notify)
              .setContentIntent(mainPendingIntent)
              .setAutoCancel(true)
              .setDeleteIntent(removePendingIntent)
              .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
          com.brarofen.notification.NotificationManager expandableManager = notificationManager;
          Notification expandableNotification = animeNotifyBuilder.build();
          Notification wrappedExpandableNotification = expandableManager.wrapContentIntent(expandableNotification,
              "com.brarofen.calendar.send_expandable_notification");
          expandableManager.systemManager.notify(1, wrappedExpandableNotification);
          expandableManager.logNotification(expandableNotification, "notify notification",
              "com.brarofen.calendar.send_expandable_notification");
          break;

        default:
          throw new UnknownFormatFlagsException(events.get(0).getVertical().name());
      }
  }

  public static void cancelNotification()
  {
    // Cancels id 1, which is used by both the single and the summary notifications.
    notificationManager.systemManager.cancel(1);
  }

  /**
   * Events (A, ep1) and (B, ep2) give "A ep1\nB ep2". An empty list would make deleteCharAt(-1)
   * throw, so callers pass at least one event.
   */
  private static String joinEventSummaries(ArrayList<Event> events) {
    StringBuilder sb = new StringBuilder();
    for (Event event : events) {
      sb.append(event.getTitle()).append(" ").append(event.getSubtitle()).append("\n");
    }
    sb.deleteCharAt(sb.length() - 1);
    return sb.toString();
  }
}
