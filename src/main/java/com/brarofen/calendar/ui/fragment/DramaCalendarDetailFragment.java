/*
 * Shows one drama calendar: a header with the cover, rating, state, update time, original name,
 * description and tags, followed by a paged table of episode events. onCreateView binds the views
 * and calls loadAnime, which shows the progress state and calls loadFromArguments; the result
 * arrives in onCalendarLoaded, which fills the header and either shows the first page of events or
 * requests page 1 through loadPage. The previous and next arrows call loadPage with the
 * neighbouring page. currentPage, pageSize and totalCount together decide which arrows are shown,
 * and the loading flag stops a second arrow request from starting while one is still pending.
 */
package com.brarofen.calendar.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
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
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Drama;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.io.image.NetImage;
import com.brarofen.calendar.io.net.CalendarResponse;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;
import com.brarofen.calendar.ui.widget.StateView;
import com.brarofen.calendar.ui.widget.TagGroup;

import java.util.List;

/**
 * Fills the header from the Drama content and pages through Episode events, using the calendar,
 * events, response, totalCount and pageSize state it shares with CalendarDetailFragment.
 */
public class DramaCalendarDetailFragment extends CalendarDetailFragment<Drama, Episode> {

  private Drama drama;

  @InjectView(R.id.image)
  ImageView           image;
  @InjectView(R.id.ratingBar)
  RatingBar           ratingBar;
  @InjectView(R.id.text_rating)
  TextView            textRating;
  @InjectView(R.id.text_state)
  TextView            textState;
  @InjectView(R.id.text_update_time)
  TextView            textUpdateTime;
  @InjectView(R.id.text_origin_name)
  TextView            textOriginName;
  @InjectView(R.id.text_description)
  TextView            textDescription;
  @InjectView(R.id.text_ellipsis)
  TextView            textEllipsis;
  @InjectView(R.id.text_previous)
  TextView            textPrevious;
  @InjectView(R.id.text_next)
  TextView            textNext;
  @InjectView(R.id.divider)
  View                divider;
  @InjectView(R.id.progressEvent)
  ProgressBar         progressEvent;
  @InjectView(R.id.episode_events)
  EpisodeEventTable   btnEpisodeEvents;
  @InjectView(R.id.stateView)
  StateView           stateView;
  @InjectView(R.id.episode_tags)
  TagGroup            tagGroup;
  @InjectView(R.id.errorView)
  TextView            errorText;

  /**
   * One-based page of episodes now shown; onCalendarLoaded resets it to 1 and loadPage only changes it
   * once a page with events arrives.
   */
  private int         currentPage;

  /**
   * Tracks whether the description shows every line; the layout listener in onCalendarLoaded reads
   * it so that each later layout pass does not collapse text the user has expanded.
   */
  private boolean     descriptionExpanded = false;
  /**
   * True only while a request started by an arrow is pending; both loadPage callbacks set it back
   * to false, so a failed request does not leave the arrows blocked.
   */
  private boolean     loading             = false;

  /**
   * Attached to the events table after a page request fails, and removed again by the next
   * successful response; it shows the loading text and asks for page 1, without setting loading or
   * showing progressEvent.
   */
  View.OnClickListener retryListener      = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                              btnEpisodeEvents.setEmptyString(getString(R.string.loading));
                                              loadPage(1);
                                            }
                                          };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent means layout params from container are not applied to the root.
    View root = inflater.inflate(R.layout.fragment_anime_calendar_detail, null);
    ButterKnife.inject(this, root);

    // loadAnime touches stateView, so it must run after inject has filled the fields.
    loadAnime();
    return root;
  }

  @OnClick(R.id.text_previous)
  void loadPrevious() {
    if (loading)
      return;
    // Page 1 is the first page, so there is nothing before it.
    if (currentPage == 1)
      return;
    loading = true;
    progressEvent.setVisibility(View.VISIBLE);
    loadPage(currentPage - 1);
  }

  @OnClick(R.id.text_next)
  void loadNext() {
    if (loading)
      return;
    // Stops on the last page; with pageSize 20 and totalCount 45, page 2 gives 40 < 45 and may go
    // on, while page 3 gives 60 >= 45 and returns.
    if (currentPage * pageSize >= totalCount)
      return;
    loading = true;
    progressEvent.setVisibility(View.VISIBLE);
    loadPage(currentPage + 1);
  }

  @OnClick(R.id.errorView)
  void loadAnime() {
    stateView.setState(R.id.progressView);
    loadFromArguments();
  }

  @OnClick(R.id.text_description)
  void onDescriptionClick() {
    // Expanding always removes the line limit and hides the ellipsis; collapsing only restores the
    // two-line limit when the text really has more than two lines, otherwise only the flag
    // changes.
    descriptionExpanded = !descriptionExpanded;
    if (descriptionExpanded) {
      textDescription.setMaxLines(Integer.MAX_VALUE);
      textEllipsis.setVisibility(View.GONE);
    } else if (textDescription.getLineCount() > 2) {
      textDescription.setMaxLines(2);
      textEllipsis.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.text_ellipsis)
  void onEllipsisClick() {
    onDescriptionClick();
  }

  private void loadPage(final int page) {
    // Always asks for the anime vertical with this calendar's id and the shared pageSize, and
    // passes the fragment as the last argument.
    RequestManager.fetchCalendar(Vertical.anime, calendar.getCalendarId(), page, pageSize,
        new Response.Listener<CalendarResponse<Drama, Episode>>() {
          @Override
          public void onResponse(CalendarResponse<Drama, Episode> response) {
            // totalCount is refreshed even when the response has no events, so the next check in
            // loadNext uses the newest count.
            totalCount = response.getTotalCount();
            btnEpisodeEvents.setEmptyString(getString(R.string.empty));
            // Clears any retryListener left by an earlier failure.
            btnEpisodeEvents.setOnClickListener(null);

            List<Event<Episode>> loadedEvents = response.getEvents();
            if (null != loadedEvents) {
              events = loadedEvents;
              btnEpisodeEvents.setEvents(events, "calendarDetail");
              // currentPage only moves once a page with events arrives; a response without events
              // keeps the old page and the old arrows.
              currentPage = page;
              // Previous shows on any page but 1, next shows while items remain past this page,
              // and the divider shows only when both arrows do; on page 2 with pageSize 20 and
              // totalCount 45, all three are visible.
              textPrevious.setVisibility(currentPage != 1 ? View.VISIBLE : View.INVISIBLE);
              textNext.setVisibility(currentPage * pageSize < totalCount ? View.VISIBLE
                  : View.INVISIBLE);
              divider.setVisibility((currentPage != 1 && currentPage * pageSize < totalCount) ? View.VISIBLE
                  : View.INVISIBLE);
            }
            progressEvent.setVisibility(View.GONE);
            loading = false;
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // On failure currentPage is unchanged, and the table shows the failure text and
            // becomes tappable to retry page 1.
            btnEpisodeEvents.setEmptyString(getString(R.string.loading_fail));
            btnEpisodeEvents.setOnClickListener(retryListener);
            progressEvent.setVisibility(View.GONE);
            loading = false;
          }
        }, this);
  }

  @Override
  protected final void onCalendarLoaded(CalendarResponse<Drama, Episode> response) {
    this.response = response;
    // A null response and a response without a calendar both end in the error state; only the
    // second picks its message based on whether the network is available.
    if (null == response) {
      stateView.setState(R.id.errorView);
      return;
    }
    totalCount = response.getTotalCount();
    calendar = response.getCalendar();
    events = response.getEvents();
    // Each full load starts again from page 1, whichever page was shown before.
    currentPage = 1;

    if (null == calendar) {
      stateView.setState(R.id.errorView);
      if (NetworkUtil.isNetworkAvailable(getActivity()))
        errorText.setText(R.string.drama_detail_error);
      else
        errorText.setText(R.string.drama_no_network);
      return;
    }

    drama = calendar.getContent();

    getActivity().getActionBar().setTitle(drama.getName());
    textOriginName.setText(drama.getOriginalName());

    // Loading the cover waits until the image is about to draw; the listener removes itself first
    // so it runs once, and it returns true so the frame still draws.
    image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        image.getViewTreeObserver().removeOnPreDrawListener(this);
        Resources res = getResources();
        // The cover size comes from dimension resources and not from the view's measured size,
        // with the large placeholder shown until the image arrives.
        NetImage netImage = new NetImage(
            res.getDimensionPixelSize(R.dimen.calendar_event_cover_width),
            res.getDimensionPixelSize(R.dimen.calendar_event_cover_height), drama.getCover(),
            getResources().getDrawable(R.drawable.cover_placeholder_large));
        netImage.display(image);
        return true;
      }
    });

    // Scales the drama's rating from the bar's max range onto its number of stars.
    ratingBar.setRating((drama.getRating() / ratingBar.getMax()) * ratingBar.getNumStars());
    textRating.setText(String.valueOf(drama.getRating()));
    textState.setText(drama.getState());
    // An empty or null update time shows the uncertain-time text instead.
    if (TextUtils.isEmpty(drama.getUpdateTime())) {
      textUpdateTime.setText(R.string.drama_uncertain_update_time);
    } else {
      textUpdateTime.setText(drama.getUpdateTime());
    }

    textDescription.setText(drama.getDescription());
    // The line count is only known after layout, so the two-line collapse is decided here; the
    // listener is never removed and runs on every layout pass, and the descriptionExpanded check
    // stops it from undoing an expansion.
    textDescription.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (!descriptionExpanded && textDescription.getLineCount() > 2) {
              textDescription.setMaxLines(2);
              textEllipsis.setVisibility(View.VISIBLE);
            }
          }
        });

    // currentPage is 1 at this point, so the previous arrow is always hidden, and next and the
    // divider depend only on whether pageSize < totalCount.
    if (null != events) {
      btnEpisodeEvents.setEvents(events, "calendarDetail");

      textPrevious.setVisibility(currentPage != 1 ? View.VISIBLE : View.INVISIBLE);
      textNext
          .setVisibility(currentPage * pageSize < totalCount ? View.VISIBLE : View.INVISIBLE);
      divider.setVisibility((currentPage != 1 && currentPage * pageSize < totalCount) ? View.VISIBLE
          : View.INVISIBLE);
    } else {
      // Without events there is no page to move between, so all three paging controls are hidden.
      textPrevious.setVisibility(View.INVISIBLE);
      textNext.setVisibility(View.INVISIBLE);
      divider.setVisibility(View.INVISIBLE);
      // A source of 2 skips the follow-up page request and leaves the table as it is.
      if (source != 2) {
        btnEpisodeEvents.setEmptyString(getString(R.string.loading));
        loadPage(1);
      }
    }

    tagGroup.setTags(calendar.getVertical(), calendar.getContent().getTags());

    // The normal view is shown only after every header field has been filled.
    stateView.setState(R.id.normalView);
  }
}
