package com.brarofen.base.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

  /** The app start hands over its context; debug follows the debuggable flag. */
  @Test
  public void appContextAndDebugFlag() {
    Application app = RuntimeEnvironment.getApplication();
    assertSame(app.getApplicationContext(), GlobalConfig.getAppContext());

    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    GlobalConfig.init();
    assertTrue(GlobalConfig.isDebug());
    app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    GlobalConfig.init();
    assertFalse(GlobalConfig.isDebug());
  }
}
