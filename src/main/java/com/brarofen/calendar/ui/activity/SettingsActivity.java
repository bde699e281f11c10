package com.brarofen.calendar.ui.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.UpdateUtils;

/**
 * Settings: the version name, an update check, feedback and the debug mode switch (saved as
 * pref_debug_mode in the default preferences).
 */
public class SettingsActivity extends PreferenceActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings);
    findPreference("pref_version").setSummary(CommonUtils.getVersionName(this));
    findPreference("pref_check_update").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        UpdateUtils.forceCheckUpdate();
        return true;
      }
    });
  }
}
