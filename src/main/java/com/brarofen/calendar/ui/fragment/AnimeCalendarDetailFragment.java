/*
 * Shows one anime calendar: cover, rating, times, description, tags and a paged table of episode
 * events. onCreateView injects the views and starts loadAnime, which shows the progress state and
 * asks the base class to load from the fragment arguments. The result arrives in onCalendarLoaded,
 * which fills the views and either shows the events that came with it or fetches page 1. Previous
 * and next taps call loadPage. Its callbacks update page, totalCount and events and clear the
 * loading flag, so further arrow taps are ignored while a request they started is pending.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Anime;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.net.CalendarResponse;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;
import com.brarofen.calendar.ui.widget.StateView;
import com.brarofen.calendar.ui.widget.TagGroup;

import java.util.List;

public class AnimeCalendarDetailFragment extends
    CalendarDetailFragment<Anime, Episode> {

  @InjectView(R.id.image) ImageView image;
  @InjectView(R.id.ratingBar) RatingBar ratingBar;
  @InjectView(R.id.text_rating) TextView textRating;
  @InjectView(R.id.text_start_time) TextView textStartTime;
  @InjectView(R.id.text_update_time) TextView textUpdateTime;
  @InjectView(R.id.text_origin_name) TextView textOriginName;
  @InjectView(R.id.text_description) TextView textDescription;
  @InjectView(R.id.text_ellipsis) TextView textEllipsis;
  @InjectView(R.id.text_previous) TextView textPrevious;
  @InjectView(R.id.text_next) TextView textNext;
  @InjectView(R.id.divider) View divider;
  @InjectView(R.id.progressEvent) ProgressBar progressEvent;
  @InjectView(R.id.episode_events) EpisodeEventTable btnEpisodeEvents;
  @InjectView(R.id.stateView) StateView stateView;
  @InjectView(R.id.episode_tags) TagGroup tagGroup;
  @InjectView(R.id.errorView) TextView errorText;

  // read from api
  private Anime anime;
  /**
   * Toggled by taps on the description or ellipsis; the layout listener collapses the text only
   * while this is false.
   */
  private boolean descriptionExpanded = false;
  /**
   * Current page number, counted from 1; set to 1 when the calendar loads and changed otherwise
   * only after a page request succeeds with events.
   */
  private int page;
  /**
   * Guards previous and next so a second tap is ignored until the pending request answers, on
   * success or on error.
   */
  private boolean loading = false;
  /**
   * Set on the event table after a failed page load, so tapping its empty state retries page 1.
   */
  View.OnClickListener emptyStateClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      btnEpisodeEvents.setEmptyString(getString(R.string.loading));
      loadPage(1);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_anime_calendar_detail, null);
    ButterKnife.inject(this, root);
    loadAnime();
    return root;
  }

  @OnClick(R.id.text_previous) void loadPrevious() {
    // Page 1 has no previous page, so taps there do nothing.
    if (!loading && page != 1) {
      loading = true;
      progressEvent.setVisibility(View.VISIBLE);
      loadPage(page - 1);
    }
  }

  @OnClick(R.id.text_next) void loadNext() {
    // A next page exists while the rows shown so far fall short of the total: with pageSize 20 and
    // totalCount 45, page 2 covers 40 rows so page 3 loads, but page 3 covers 60 and stops.
    if (!loading && page * pageSize < totalCount) {
      loading = true;
      progressEvent.setVisibility(View.VISIBLE);
      loadPage(page + 1);
    }
  }

  @OnClick(R.id.errorView) void loadAnime() {
    stateView.setState(R.id.progressView);
    super.loadFromArguments();
  }

  @OnClick(R.id.text_description) void onDescriptionClick() {
    // Expanding lifts the line limit and hides the ellipsis; collapsing clamps to two lines only
    // when the text is longer, so a short description just flips the flag.
    descriptionExpanded = !descriptionExpanded;
    if (descriptionExpanded) {
      textDescription.setMaxLines(Integer.MAX_VALUE);
      textEllipsis.setVisibility(View.GONE);
    } else if (textDescription.getLineCount() > 2) {
      textDescription.setMaxLines(2);
      textEllipsis.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.text_ellipsis) void onEllipsisClick() {
    onDescriptionClick();
  }

  /**
   * The page parameter shadows the field; the field is updated only in the success callback, so a
   * failed request keeps the current page.
   */
  private void loadPage(final int page) {
    RequestManager.fetchCalendar(Vertical.anime, calendar.getCalendarId(), page,
        pageSize, new Response.Listener<CalendarResponse<Anime, Episode>>() {
          @Override
          public void onResponse(CalendarResponse<Anime, Episode> response) {
            totalCount = response.getTotalCount();
            btnEpisodeEvents.setEmptyString(getString(R.string.empty));
            // Success drops any retry listener left by an earlier failure and switches the empty
            // text from loading to empty.
            btnEpisodeEvents.setOnClickListener(null);
            List<Event<Episode>> episodes = response.getEvents();
            // A response without events leaves the table, page and arrows as they were, but the
            // progress bar and loading flag are still reset below.
            if (episodes != null) {
              events = episodes;
              btnEpisodeEvents.setEvents(events,"calendarDetail");
              AnimeCalendarDetailFragment.this.page = page;
              textPrevious.setVisibility(AnimeCalendarDetailFragment.this.page == 1 ? View.INVISIBLE
                  : View.VISIBLE);
              textNext
                  .setVisibility(AnimeCalendarDetailFragment.this.page
                      * AnimeCalendarDetailFragment.this.pageSize < totalCount ? View.VISIBLE
                      : View.INVISIBLE);
              // The divider between the arrows appears only when both previous and next are
              // visible.
              divider
                  .setVisibility(AnimeCalendarDetailFragment.this.page != 1
                      && AnimeCalendarDetailFragment.this.page
                      * AnimeCalendarDetailFragment.this.pageSize < totalCount ? View.VISIBLE
                      : View.INVISIBLE);
            }
            progressEvent.setVisibility(View.GONE);
            loading = false;
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            btnEpisodeEvents.setEmptyString(getString(R.string.loading_fail));
            btnEpisodeEvents.setOnClickListener(emptyStateClickListener);
            progressEvent.setVisibility(View.GONE);
            loading = false;
          }
        }, this);

  }

  @Override protected final void onCalendarLoaded(CalendarResponse<Anime, Episode> response) {
    this.response = response;
    // A null response and a response without a calendar both end on the error view; only the
    // second picks the error text by checking the network.
    if (response == null) {
      stateView.setState(R.id.errorView);
      return;
    }
    totalCount = response.getTotalCount();
    calendar = response.getCalendar();
    events = response.getEvents();
    // Events that came with the calendar are treated as page 1.
    page = 1;
    if (calendar == null) {
      stateView.setState(R.id.errorView);
      if (NetworkUtil.isNetworkAvailable(getActivity())) {
        errorText.setText(R.string.drama_detail_error);
      } else {
        errorText.setText(R.string.drama_no_network);
      }
      return;
    }
    anime = calendar.getContent();
    ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(anime.getName());
    textOriginName.setText(anime.getOriginalName());
      // The cover loads on the first pre-draw, after layout, and the listener removes itself so it
      // runs once; returning true lets that draw go ahead.
      image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          image.getViewTreeObserver().removeOnPreDrawListener(this);
          Resources res = getResources();
          Picasso.with(GlobalConfig.getAppContext())
              .load(anime.getCover())
              .resize(res
                  .getDimensionPixelSize(R.dimen.drama_event_detail_cover_width),
                  res.getDimensionPixelSize(R.dimen.drama_event_detail_cover_height))
              .placeholder(R.drawable.cover_placeholder_large).into(image, null);
          return true;
        }
      });
    ratingBar
        .setRating(anime.getRating() / ratingBar.getMax() * ratingBar.getNumStars());
    textRating.setText(String.valueOf(anime.getRating()));
    textStartTime.setText(anime.getStartTime());
    if (TextUtils.isEmpty(anime.getUpdateTime())) {
      textUpdateTime.setText(R.string.drama_uncertain_update_time);
    } else {
      textUpdateTime.setText(anime.getUpdateTime());
    }
    textDescription.setText(anime.getDescription());
    // This listener stays registered and runs on every layout pass, so the description is clamped
    // to two lines whenever it is collapsed and longer than two, including after the text is first
    // laid out.
    textDescription.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            if (!descriptionExpanded && textDescription.getLineCount() > 2) {
              textDescription.setMaxLines(2);
              textEllipsis.setVisibility(View.VISIBLE);
            }
          }
        });
    // With events present, the arrows and divider follow the same page rules as loadPage; without
    // them all three are hidden.
    if (events != null) {
      btnEpisodeEvents.setEvents(events,"calendarDetail");
      textPrevious.setVisibility(page == 1 ? View.INVISIBLE : View.VISIBLE);
      textNext
          .setVisibility(page * pageSize < totalCount ? View.VISIBLE
              : View.INVISIBLE);
      divider
          .setVisibility(page != 1 && page * pageSize < totalCount ? View.VISIBLE
              : View.INVISIBLE);
    } else {
      textPrevious.setVisibility(View.INVISIBLE);
      textNext.setVisibility(View.INVISIBLE);
      divider.setVisibility(View.INVISIBLE);
      // no events came with the calendar: fetch the first page separately
      if (source != 2) {
        btnEpisodeEvents.setEmptyString(getString(R.string.loading));
        loadPage(1);
      }
    }
    tagGroup.setTags(calendar.getVertical(), calendar.getContent().getTags());
    stateView.setState(R.id.normalView);
    // Asks the activity to rebuild its options menu once the content is shown.
    getActivity().supportInvalidateOptionsMenu();
  }

}
