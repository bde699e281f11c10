/*
 * Binds PlayInfoDialog's list view to R.id.listView inside the content view and clears it in
 * reset; inject fails if the content layout lacks that id.
 */
package com.brarofen.calendar.ui.fragment;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class PlayInfoDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.PlayInfoDialog target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.listView, "field 'listView'");
  }

  public static void reset(com.brarofen.calendar.ui.fragment.PlayInfoDialog target) {
    target.listView = null;
  }
}
