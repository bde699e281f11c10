package com.brarofen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

  @Test
  public void networkStates() {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    assertTrue(NetworkUtil.isNetworkAvailable(app));
    assertTrue(NetworkUtil.isWifiConnected(app));

    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    assertFalse(NetworkUtil.isWifiConnected(app));
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    assertFalse(NetworkUtil.isNetworkAvailable(app));
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(NetworkUtil.isNetworkAvailable(app));
    assertEquals("", NetworkUtil.getNetworkTypeName(app));
  }

  @Test
  public void digestsAndMetaData() throws Exception {
    assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5("abc"));
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtils.digest("abc"));

    // the manifest's meta-data
    Application app = RuntimeEnvironment.getApplication();
    assertEquals("official", ManifestUtil.getMetaData(app, "UMENG_CHANNEL"));
    assertNull(ManifestUtil.getMetaData(app, "NO_SUCH_KEY"));
  }
}
