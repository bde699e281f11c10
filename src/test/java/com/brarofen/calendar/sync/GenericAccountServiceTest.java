/*
 * Checks under Robolectric that application start-up leaves exactly one account of the generic
 * account type, and marks it syncable and auto-syncing for the calendar authority.
 */
package com.brarofen.calendar.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenericAccountServiceTest {

  /** App start adds the generic account and registers it for automatic sync. */
  @Test
  public void appStartAddsSyncAccount() {
    // The test does no setup of its own, so the account can only come from the start-up that
    // Robolectric runs before each test.
    Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication())
        .getAccountsByType(GenericAccountService.ACCOUNT_TYPE);

    assertEquals(1, accounts.length);
    // getIsSyncable reports a negative value for unknown and 0 for not syncable, so 1 means
    // syncing was switched on for this authority.
    assertEquals(1, ContentResolver.getIsSyncable(accounts[0], "com.brarofen.calendar"));
    assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.brarofen.calendar"));
  }
}
