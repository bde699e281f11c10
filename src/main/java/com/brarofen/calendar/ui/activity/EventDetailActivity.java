package com.brarofen.calendar.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.ui.fragment.AnimeEventDetailFragment;
import com.brarofen.calendar.util.CommonUtils;

/**
 * Hosts the detail of one event ("key_event"). Opened from its notification ("key_from_notify"),
 * the event stops notifying.
 */
public class EventDetailActivity extends BaseActivity {

  public static void launch(FragmentActivity activity, Event event) {
    Intent intent = new Intent(activity, EventDetailActivity.class);
    intent.putExtra("key_event", event);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentFragment(savedInstanceState, new AnimeEventDetailFragment());
    if (savedInstanceState == null && getIntent().getBooleanExtra("key_from_notify", false)) {
      CommonUtils.executeAsyncTask(new AsyncTask<Event, Void, Void>() {
        @Override
        protected Void doInBackground(Event... params) {
          params[0].setNotify(false);
          new ProviderOperationBuilder().updateEventFlags(params[0]).applyOperations();
          return null;
        }
      }, (Event) getIntent().getSerializableExtra("key_event"));
    }
  }
}
