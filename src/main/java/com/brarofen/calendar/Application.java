/*
 * Runs the app's startup work once the process is created, in a fixed order: global config, a
 * version-upgrade check, sync account and timetable alarm setup, SatelliteSDK setup, and finally
 * the calendar cache.
 */
package com.brarofen.calendar;

import com.umeng.analytics.AnalyticsConfig;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.service.AlarmService;
import com.brarofen.calendar.service.CalendarNotificationService;
import com.brarofen.calendar.ui.util.CalendarCache;
import com.brarofen.calendar.util.AlarmUtils;
import com.brarofen.calendar.util.PreferenceUtils;
import com.brarofen.calendar.util.SyncUtils;
import com.brarofen.calendar.util.VersionUtils;
import com.brarofen.satellite.SatelliteSDK;
import com.brarofen.satellite.utils.SourceUtils;

public class Application extends android.app.Application {

  @Override
  public void onCreate() {
    super.onCreate();

    // The app context is handed to GlobalConfig before init() and before any helper below runs.
    GlobalConfig.setAppContext(getApplicationContext());
    GlobalConfig.init();
    
    VersionUtils.checkVersionUpgrade(getApplicationContext(), new VersionUtils.OnUpdateListener() {
      @Override
      public final void onVersionUpdated(int oldVersionCode, int newVersionCode) {
        // An old code of -1 is skipped, so the flag is set only when a known older code rises,
        // e.g. 5 to 6; equal codes or a downgrade leave it unset.
        if (oldVersionCode != -1 && oldVersionCode < newVersionCode) {
          PreferenceUtils.putBoolean("pref_key_update", true);
        }
      }
    });

    SyncUtils.setupSyncAccount(getApplicationContext());
    AlarmUtils.scheduleTimetableAlarm();

    // init comes first, and start follows the alarm service class and analytics channel; the
    // notification service and survey address are set only after start.
    SatelliteSDK.init(getApplicationContext(), "cal");
    SatelliteSDK.setAlarmServiceClass(AlarmService.class);
    AnalyticsConfig.setChannel(SourceUtils.getChannel(getApplicationContext()));
    SatelliteSDK.start(getApplicationContext());
    SatelliteSDK.setNotificationService(CalendarNotificationService.getInstance());
    SatelliteSDK.setSurveyUrl(getApplicationContext(), "http://www.diaochapai.com/survey/22839ba8-da24-4195-bb7d-9f7cb7fb8a57");

    CalendarCache.init();

  }

}
