/*
 * Runs the settings screen under Robolectric and checks three things in order: the version
 * summary, that a click on the debug-mode preference persists true, and that a click on feedback
 * starts FeedbackActivity. The click helper routes each tap through the activity's own preference
 * screen, as a user tap would.
 */
package com.brarofen.calendar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import com.brarofen.calendar.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  @Test
  public void showsVersionSwitchesDebugModeAndOpensFeedback() {
    SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
    assertEquals("1.0", activity.findPreference("pref_version").getSummary());

    click(activity, "pref_debug_mode");
    // The default passed is false, so this passes only if the click stored true under the same
    // key.
    assertTrue(PreferenceUtils.getBoolean("pref_debug_mode", false));

    click(activity, "pref_feedback");
    // getNextStartedActivity hands back the oldest intent this activity started that has not yet
    // been read, here the one from the feedback click.
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
  }

  /**
   * Looks the preference up by key and performs a click on it; a key missing from the screen gives
   * null and fails the test with an exception.
   */
  static void click(SettingsActivity activity, String key) {
    Preference preference = activity.findPreference(key);
    preference.performClick(activity.getPreferenceScreen());
  }
}
