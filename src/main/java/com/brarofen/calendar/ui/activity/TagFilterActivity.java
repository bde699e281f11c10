package com.brarofen.calendar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.fragment.TagFilterFragment;

/**
 * Hosts the list of the calendars of one vertical that carry a tag; the extras become the
 * fragment's arguments.
 */
public class TagFilterActivity extends BaseActivity {

  public static void launch(Context context, Vertical vertical, String tag) {
    Intent intent = new Intent(context, TagFilterActivity.class);
    intent.putExtra("key_vertical", vertical);
    intent.putExtra("key_tag", tag);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentFragment(savedInstanceState, new TagFilterFragment());
  }
}
