package com.brarofen.calendar.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Gives the system the authenticator of the one local account that sync is registered under. The
 * account holds no credentials, so the authenticator supports no operation on it.
 */
public class GenericAccountService extends Service {

  public static final String ACCOUNT_NAME = "sync";
  public static final String ACCOUNT_TYPE = "com.brarofen.calendar.account";

  private Authenticator authenticator;

  /**
   * The account SyncUtils adds and registers for sync; its type is the one declared in
   * res/xml/authenticator.xml.
   */
  public static Account getAccount() {
    return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    authenticator = new Authenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }

  public static class Authenticator extends AbstractAccountAuthenticator {

    public Authenticator(Context context) {
      super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
        String authTokenType, String[] requiredFeatures, Bundle options) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
        Bundle options) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
        String authTokenType, Bundle options) {
      throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
        String authTokenType, Bundle options) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
        String[] features) {
      throw new UnsupportedOperationException();
    }
  }
}
