/*
 * Clears the notify flag on events passed in a broadcast's "events" extra. For the "play" action
 * it first cancels the notification and opens the play-info screen for the first event with the
 * "playInfo" extra. On a background task it writes every event's flags, also marking them handled
 * for "play", in one provider batch.
 */
package com.brarofen.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    // The unchecked cast yields null when the extra is absent.
    List<Event> events = (ArrayList<Event>) intent.getSerializableExtra("events");
    if ("play".equals(action)) {
      NotificationUtils.cancelNotification();
      ArrayList playInfo = (ArrayList) intent.getSerializableExtra("playInfo");
      // The screen opens only when playInfo is present and there is at least one event; only the
      // first event is shown.
      if (playInfo != null && events != null && !events.isEmpty()) {
        PlayInfoActivity.launch(context, playInfo, events.get(0), "notification");
      }
    }
    // A "play" broadcast without events still cancels the notification before returning here.
    if (events == null) {
      return;
    }
    CommonUtils.executeAsyncTask(new AsyncTask<List<Event>, Void, Void>() {
      @Override
      protected Void doInBackground(List<Event>... params) {
        List<Event> innerEvents = params[0];
        ProviderOperationBuilder builder = new ProviderOperationBuilder();
        for (Event event : innerEvents) {
          event.setNotify(false);
          if ("play".equals(action)) {
            event.setHandled(true);
          }
          builder.updateEventFlags(event);
        }
        // All flag updates are queued first and applied together after the loop.
        builder.applyOperations();
        return null;
      }
    }, events);
  }
}
