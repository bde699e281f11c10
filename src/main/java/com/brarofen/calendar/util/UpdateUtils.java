/*
 * Asks the Umeng update service for a newer release and, when one is found and the user has not
 * chosen to ignore it, opens UpdateActivity with the update details and the file Umeng reports as
 * downloaded. checkUpdate stays silent unless an update is found, while forceCheckUpdate also
 * shows a toast when there is no update or the check times out. Both use the application context
 * from GlobalConfig, so neither needs an activity.
 */
package com.brarofen.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.activity.UpdateActivity;

import java.io.File;

public class UpdateUtils {

  public static void checkUpdate() {
    final Context context = GlobalConfig.getAppContext();
    // These settings come after setDefault and before update, so this check runs with Umeng's own
    // popup turned off and the listener below decides what to show.
    UmengUpdateAgent.setDefault();
    UmengUpdateAgent.setUpdateAutoPopup(false);
    UmengUpdateAgent.setUpdateCheckConfig(false);
    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
      @Override
      public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Only status 0 is handled; any other result ends here without a message.
        switch (updateStatus) {
          case 0: // has update
            if (!UmengUpdateAgent.isIgnore(context, updateInfo)) {
              File file = UmengUpdateAgent.downloadedFile(context, updateInfo);
              Intent intent = new Intent(context, UpdateActivity.class);
              intent.putExtra("updateInfo", updateInfo);
              intent.putExtra("file", file);
              // The application context is not an activity, so starting an activity from it needs
              // NEW_TASK.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
              context.startActivity(intent);
            }
            break;
        }
      }
    });
    UmengUpdateAgent.update(context);
  }

  public static void forceCheckUpdate() {
    final Context context = GlobalConfig.getAppContext();
    UmengUpdateAgent.setDefault();
    UmengUpdateAgent.setUpdateAutoPopup(false);
    UmengUpdateAgent.setUpdateCheckConfig(false);
    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
      @Override
      public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Statuses other than 0, 1 and 3 show nothing.
        switch (updateStatus) {
          case 0: // has update
            if (!UmengUpdateAgent.isIgnore(context, updateInfo)) {
              File file = UmengUpdateAgent.downloadedFile(context, updateInfo);
              Intent intent = new Intent(context, UpdateActivity.class);
              intent.putExtra("updateInfo", updateInfo);
              intent.putExtra("file", file);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
              context.startActivity(intent);
            }
            break;
          case 1: // has no update
            Toast.makeText(context, R.string.update_no_update, Toast.LENGTH_SHORT).show();
            break;
          case 3: // time out
            Toast.makeText(context, R.string.update_update_fail, Toast.LENGTH_SHORT).show();
            break;
        }
      }
    });
    UmengUpdateAgent.forceUpdate(context);
  }

}
