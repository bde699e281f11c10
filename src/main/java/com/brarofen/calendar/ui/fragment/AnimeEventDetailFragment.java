/*
 * Shows one anime episode event passed in the fragment arguments: cover image, titles, air time
 * and a day countdown. It switches between a play button for events that have happened and an
 * upcoming-event layout for the rest. onCreate reads the event, and onCreateView binds the views
 * and derives episode from the event content. The click handlers and the options menu then use
 * that shared event and episode to open playback, drama detail or subscription screens.
 * onDestroyView releases the bound views.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.activity.CalendarDetailActivity;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.activity.SubscribeActivity;
import com.brarofen.calendar.ui.util.CalendarHelper;
import com.brarofen.calendar.ui.widget.CardTitle;
import com.brarofen.calendar.util.TimeUtils;

import java.util.Calendar;

public class AnimeEventDetailFragment extends Fragment {
    @InjectView(R.id.image) ImageView image;
    @InjectView(R.id.title_episode) TextView titleEpisode;
    @InjectView(R.id.episode_num) CardTitle numEpisode;
    @InjectView(R.id.text_update_time) TextView textUpdateTime;
    @InjectView(R.id.text_countdown) TextView textCountdown;
    @InjectView(R.id.btn_play) Button btnPlay;
    @InjectView(R.id.text_title_pre) View textTitlePre;
    @InjectView(R.id.layout_update_time) View layoutUpdateTime;
    @InjectView(R.id.layout_countdown) View layoutCountDown;
    @InjectView(R.id.layout_view_subscribe) View layoutViewSubscribe;

    /**
     * Read from the key_event argument in onCreate. onCreateView dereferences it unconditionally,
     * so the fragment must be created with that argument.
     */
    private Event event;
    /**
     * Cast from event.getContent() in onCreateView, so the event content must be an Episode.
     * play() reads it later.
     */
    private Episode episode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();

        if (extras != null) {
            event = (Event) extras.getSerializable("key_event");
        }
        // Lets onCreateOptionsMenu add the detail action to the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drama_event_detail, null);
        ButterKnife.inject(this, view);
        // Happened events show only the play button. Upcoming events show the pre-title, update
        // time and countdown instead. layoutViewSubscribe is hidden only in the happened branch;
        // otherwise it keeps its visibility from the layout.
        if (event.isHappened()) {
            btnPlay.setVisibility(View.VISIBLE);
            textTitlePre.setVisibility(View.GONE);
            layoutUpdateTime.setVisibility(View.GONE);
            layoutCountDown.setVisibility(View.GONE);
            layoutViewSubscribe.setVisibility(View.GONE);
        } else {
            textTitlePre.setVisibility(View.VISIBLE);
            layoutUpdateTime.setVisibility(View.VISIBLE);
            layoutCountDown.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }
        episode = (Episode) event.getContent();
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(episode.getDramaName());
        numEpisode.title.setText(event.getSubtitle());
        // Falls back to the drama name when the episode name is null or empty.
        if (episode.getEpisodeName() != null && !episode.getEpisodeName().isEmpty()) {
            titleEpisode.setText(episode.getEpisodeName());
        } else {
            titleEpisode.setText(episode.getDramaName());
        }

        long updateTimeInMillis = event.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(updateTimeInMillis);

        String updateTime = String.valueOf(DateFormat.format(
                TimeUtils.dateFormat,
                calendar));
        textUpdateTime.setText(updateTime);

        // Whole days between TimeUtils.getDayStart() and the event start, truncated toward zero.
        // Example: a difference of 68 hours is 244,800,000 ms, divided by 86,400,000 gives 2.83,
        // which becomes 2.
        int dayLeft = (int) ((updateTimeInMillis - TimeUtils.getDayStart().getTimeInMillis()) / (1000 * 60 * 60 * 24));

        // Zero or negative means the event starts before the next day boundary, so the
        // about-to-happen text replaces the day count.
        if (dayLeft <= 0) {
            textCountdown.setText(R.string.event_detail_about_to_happened);
        } else {
            textCountdown.setText(String.format(getString(R.string.event_detail_countdown_formatter), dayLeft));
        }

        Resources resources = getResources();

        // The cover is requested at the two dimension sizes and loaded into image, with the medium
        // placeholder shown until the picture arrives.
        Picasso picasso = Picasso.with(GlobalConfig.getAppContext());
        RequestCreator creator = picasso.load(event.getImage());
        int coverW = resources.getDimensionPixelSize(R.dimen.drama_event_detail_cover_width);
        int coverH = resources.getDimensionPixelSize(R.dimen.drama_event_detail_cover_height);
        creator.resize(coverW, coverH);

        creator.placeholder(R.drawable.cover_placeholder_medium).into(image, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the fragment does not hold on to the destroyed hierarchy.
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_play)
    void play() {
        // Marks the event watched and opens playback only when play info is not empty. Otherwise
        // the click does nothing.
        if (!episode.getPlayInfo().isEmpty()) {
            CalendarHelper.markAsWatched(event);
            PlayInfoActivity.launch(getActivity(), episode.getPlayInfo(), event, "eventDetail");
        }
    }

    @OnClick(R.id.card_drama)
    void viewDramaDetail() {
        CalendarDetailActivity.launch(getActivity(), Vertical.anime, event.getEventId());
    }

    @OnClick(R.id.layout_view_subscribe)
    void viewSubscribe() {
        SubscribeActivity.launch(getActivity(), Vertical.anime);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.event_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_detail) {
            // The menu action reuses the drama card's handler, so both lead to the same detail
            // screen.
            viewDramaDetail();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
