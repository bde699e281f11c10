/*
 * Shows a single episode event: onCreate reads the Event from the arguments under key_event, and
 * onCreateView binds the layout and fills in the title, subtitle, air date, day countdown, cover
 * and either the play controls or the pre-air sections. Whether the event has happened decides
 * which sections are visible. Clicks launch the play info, calendar detail and subscribe screens,
 * and the options menu's detail action reuses the same route to calendar detail. onDestroyView
 * clears the bindings.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.io.image.NetImage;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;
import com.brarofen.calendar.ui.widget.CardTitle;
import com.brarofen.calendar.util.TimeUtils;

import java.util.Calendar;

public class DramaEventDetailFragment extends Fragment {

  @InjectView(R.id.image)
  ImageView      image;
  @InjectView(R.id.title_episode)
  TextView       titleEpisode;
  @InjectView(R.id.episode_num)
  CardTitle      numEpisode;
  @InjectView(R.id.text_update_time)
  TextView       textUpdateTime;
  @InjectView(R.id.text_countdown)
  TextView       textCountdown;
  @InjectView(R.id.btn_play)
  Button         btnPlay;
  @InjectView(R.id.text_title_pre)
  View           textTitlePre;
  @InjectView(R.id.layout_update_time)
  View           layoutUpdateTime;
  @InjectView(R.id.layout_countdown)
  View           layoutCountDown;
  @InjectView(R.id.layout_view_subscribe)
  View           layoutViewSubscribe;
  @InjectView(R.id.text_no_playinfo)
  View           textNoPlayInfo;

  private Episode episode;
  private Event   event;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // event stays null when there are no arguments, and onCreateView dereferences it directly, so
    // the fragment needs a key_event argument.
    if (null != bundle)
      event = (Event) bundle.getSerializable("key_event");
    // Without this call onCreateOptionsMenu is not invoked, so the detail action would not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_drama_event_detail, null);
    ButterKnife.inject(this, root);
    episode = (Episode) event.getContent();

    getActivity().getActionBar().setTitle(episode.getDramaName());
    numEpisode.title.setText(event.getSubtitle());

    // An episode without a name, whether null or empty, falls back to the drama's name.
    if (episode.getEpisodeName() != null && !episode.getEpisodeName().isEmpty()) {
      titleEpisode.setText(episode.getEpisodeName());
    } else {
      titleEpisode.setText(episode.getDramaName());
    }

    // A past event hides the pre-air sections; the play button appears only when play info is
    // non-null and non-empty, and otherwise the no-play-info text takes its place.
    if (event.isHappened()) {
      textTitlePre.setVisibility(View.GONE);
      layoutUpdateTime.setVisibility(View.GONE);
      layoutCountDown.setVisibility(View.GONE);
      layoutViewSubscribe.setVisibility(View.GONE);

      if (episode.getPlayInfo() != null && !episode.getPlayInfo().isEmpty()) {
        btnPlay.setVisibility(View.VISIBLE);
        textNoPlayInfo.setVisibility(View.GONE);
      } else {
        btnPlay.setVisibility(View.GONE);
        textNoPlayInfo.setVisibility(View.VISIBLE);
      }
    } else {
      // layoutViewSubscribe is not set in this branch, so it keeps whatever visibility the layout
      // gives it.
      textTitlePre.setVisibility(View.VISIBLE);
      layoutUpdateTime.setVisibility(View.VISIBLE);
      layoutCountDown.setVisibility(View.VISIBLE);
      btnPlay.setVisibility(View.GONE);
      textNoPlayInfo.setVisibility(View.GONE);
    }

    long time = event.getStartTime();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    String timeStr = String.valueOf(DateFormat.format(TimeUtils.dateFormat, calendar));
    textUpdateTime.setText(timeStr);

    Calendar todayCalendar = TimeUtils.getDayStart();
    // whole days until the event starts
    int countdown = (int) ((time - todayCalendar.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
    // A count of zero or below shows the about-to-happen text rather than a number of days.
    if (countdown <= 0) {
      textCountdown.setText(R.string.event_detail_about_to_happened);
    } else {
      textCountdown.setText(String.format(getString(R.string.event_detail_countdown_formatter),
          countdown));
    }

    Resources res = getResources();
    // The cover is sized from the event-detail dimension resources, with the medium placeholder
    // shown until it loads.
    NetImage netImage = new NetImage(
        res.getDimensionPixelSize(R.dimen.drama_event_detail_cover_width),
        res.getDimensionPixelSize(R.dimen.drama_event_detail_cover_height), event.getImage(),
        getResources().getDrawable(R.drawable.cover_placeholder_medium));
    netImage.display(image);
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Lets go of the bound views once the view hierarchy is destroyed, so the fields are null
    // until the next onCreateView.
    ButterKnife.reset(this);
  }

  @OnClick(R.id.btn_play)
  void play() {
    if (!episode.getPlayInfo().isEmpty()) {
      // The event is marked as watched before the play info screen opens, and "eventDetail" is
      // passed along with the event.
      CalendarHelper.markAsWatched(event);
      PlayInfoActivity.launch(getActivity(), episode.getPlayInfo(), event, "eventDetail");
    }
  }

  @OnClick(R.id.card_drama)
  void viewDramaDetail() {
    // Opens the calendar detail for this event's vertical and id; both the drama card and the menu
    // action lead here.
    CalendarDetailActivity.launch(getActivity(), event.getVertical(), event.getEventId());
  }

  @OnClick(R.id.layout_view_subscribe)
  void viewSubscribe() {
    SubscribeActivity.launch(getActivity(), event.getVertical());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.event_detail, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only action_detail is handled here; every other item goes to the superclass.
    if (item.getItemId() == R.id.action_detail) {
      viewDramaDetail();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
}
