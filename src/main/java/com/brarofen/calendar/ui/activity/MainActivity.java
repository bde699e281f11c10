package com.brarofen.calendar.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.provider.ProviderOperationBuilder;
import com.brarofen.calendar.ui.fragment.CalendarFragment;
import com.brarofen.calendar.ui.fragment.SubscribedFragment;
import com.brarofen.calendar.util.CommonUtils;
import com.brarofen.calendar.util.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: page 0 is the calendar, page 1 the subscribed list. The "key_page_index" extra
 * picks the page; the "events" extra (a grouped notification was opened) marks those events as no
 * longer notifying.
 */
public class MainActivity extends BaseActivity {

  ViewPager viewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
    if (savedInstanceState == null) {
      handleIntent(getIntent());
      UpdateUtils.checkUpdate();
    }
  }

  private void handleIntent(Intent intent) {
    viewPager.setCurrentItem(intent.getIntExtra("key_page_index", 0));
    ArrayList<Event> events = (ArrayList<Event>) intent.getSerializableExtra("events");
    if (events == null) {
      return;
    }
    CommonUtils.executeAsyncTask(new AsyncTask<List<Event>, Void, Void>() {
      @Override
      protected Void doInBackground(List<Event>... params) {
        ProviderOperationBuilder builder = new ProviderOperationBuilder();
        for (Event event : params[0]) {
          event.setNotify(false);
          builder.updateEventFlags(event);
        }
        builder.applyOperations();
        return null;
      }
    }, events);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_subscribe) {
      SubscribeActivity.launch(this, Vertical.anime);
      return true;
    } else if (id == R.id.action_settings) {
      startActivity(new Intent(this, SettingsActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  class MainPagerAdapter extends FragmentPagerAdapter {

    MainPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        return new CalendarFragment();
      }
      return new SubscribedFragment();
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return getString(position == 0 ? R.string.main_page_calendar : R.string.main_page_subscribed);
    }
  }
}
