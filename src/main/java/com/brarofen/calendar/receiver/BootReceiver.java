/*
 * For any broadcast it receives, whatever the intent holds, it starts the app's own alarm manager
 * targeting CalendarAlarmAgentReceiver and then starts the sync service.
 */
package com.brarofen.calendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarofen.calendar.alarm.AlarmManager;
import com.brarofen.calendar.util.SyncUtils;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = BootReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmManager manager = new AlarmManager(context, CalendarAlarmAgentReceiver.class);
        manager.start();
        SyncUtils.startSyncService();
    }

}
