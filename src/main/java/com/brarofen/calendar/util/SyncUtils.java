package com.brarofen.calendar.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.service.CalendarSyncService;
import com.brarofen.calendar.sync.GenericAccountService;

public class SyncUtils
{
  /**
   * Create a new account for the sync adapter
   */
  public static void setupSyncAccount(Context context)
  {
    boolean firstInstall =
        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
            "setup_complete", false);

    boolean newAccount = false;
    // Create account, if it's missing. (Either first run, or user has deleted
    // account.)
    Account account = GenericAccountService.getAccount();
    AccountManager accountManager = (AccountManager) context
        .getSystemService(Context.ACCOUNT_SERVICE);
    if (accountManager.addAccountExplicitly(account, null, null))
    {
      // Inform the system that this account supports sync
      ContentResolver
          .setIsSyncable(account, "com.brarofen.calendar", 1);
      // Inform the system that this account is eligible for auto sync when the
      // network is up
      ContentResolver.setSyncAutomatically(account,
          "com.brarofen.calendar", true);
      // Recommend a schedule for automatic synchronization. The system may
      // modify this based
      // on other scheduled syncs and network utilization.
      ContentResolver.addPeriodicSync(account,
          "com.brarofen.calendar", new Bundle(),
          600L);

      newAccount = true;
    }

    if (newAccount || firstInstall)
    {
      PreferenceManager.getDefaultSharedPreferences(context).edit()
          .putBoolean("setup_complete", true).commit();
    }
  }

  public static void startSyncService() {
    Intent intent = new Intent(GlobalConfig.getAppContext(), CalendarSyncService.class);
    intent.setAction("sync");
    GlobalConfig.getAppContext().startService(intent);
  }
}
