/*
 * Connects the detail fragment's fields and click handlers to views found under the given source.
 * inject looks up each view as required, casts it to the field's type and stores it. Five of these
 * views also get listeners that call the fragment's description, ellipsis, previous, next and
 * reload handlers. reset nulls every field so the fragment stops holding the views.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;
import com.brarofen.calendar.ui.widget.StateView;
import com.brarofen.calendar.ui.widget.TagGroup;

public class AnimeCalendarDetailFragment$$ViewInjector {

  /**
   * target is final because the anonymous listeners capture it; each quoted description names the
   * field and the method bound to that view.
   */
  public static void inject(ButterKnife.Finder finder, final AnimeCalendarDetailFragment target, Object source) {
    // view is reused for each view that needs both a field and a listener, so the cast and store
    // happen before the next lookup replaces it.
    View view;
    target.image = (ImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.ratingBar = (RatingBar) finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.textRating = (TextView) finder.findRequiredView(source, R.id.text_rating, "field 'textRating'");
    target.textStartTime = (TextView) finder.findRequiredView(source, R.id.text_start_time, "field 'textStartTime'");
    target.textUpdateTime = (TextView) finder.findRequiredView(source, R.id.text_update_time, "field 'textUpdateTime'");
    target.textOriginName = (TextView) finder.findRequiredView(source, R.id.text_origin_name, "field 'textOriginName'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'textDescription' and method 'onDescriptionClick'");
    target.textDescription = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onDescriptionClick();
        }
      });
    view = finder.findRequiredView(source, R.id.text_ellipsis, "field 'textEllipsis' and method 'onEllipsisClick'");
    target.textEllipsis = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onEllipsisClick();
        }
      });
    view = finder.findRequiredView(source, R.id.text_previous, "field 'textPrevious' and method 'loadPrevious'");
    target.textPrevious = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.loadPrevious();
        }
      });
    view = finder.findRequiredView(source, R.id.text_next, "field 'textNext' and method 'loadNext'");
    target.textNext = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.loadNext();
        }
      });
    // divider is held as a plain View, so it needs no cast.
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.progressEvent = (ProgressBar) finder.findRequiredView(source, R.id.progressEvent, "field 'progressEvent'");
    target.btnEpisodeEvents = (EpisodeEventTable) finder.findRequiredView(source, R.id.episode_events, "field 'btnEpisodeEvents'");
    target.stateView = (StateView) finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
    target.tagGroup = (TagGroup) finder.findRequiredView(source, R.id.episode_tags, "field 'tagGroup'");
    // The errorView lookup fills errorText and makes a tap on it retry through loadAnime, which
    // restarts the whole detail load.
    view = finder.findRequiredView(source, R.id.errorView, "field 'errorText' and method 'loadAnime'");
    target.errorText = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.loadAnime();
        }
      });
  }

  /**
   * Clears the same sixteen fields that inject set, in the same order; the listeners set on the
   * views are left in place.
   */
  public static void reset(AnimeCalendarDetailFragment target) {
    target.image = null;
    target.ratingBar = null;
    target.textRating = null;
    target.textStartTime = null;
    target.textUpdateTime = null;
    target.textOriginName = null;
    target.textDescription = null;
    target.textEllipsis = null;
    target.textPrevious = null;
    target.textNext = null;
    target.divider = null;
    target.progressEvent = null;
    target.btnEpisodeEvents = null;
    target.stateView = null;
    target.tagGroup = null;
    target.errorText = null;
  }
}
