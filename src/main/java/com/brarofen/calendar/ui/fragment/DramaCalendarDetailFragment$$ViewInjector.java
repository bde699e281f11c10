/*
 * Connects the views of the drama calendar detail layout to the fields of
 * DramaCalendarDetailFragment and routes clicks on five of those views to its methods. inject
 * looks up each view by resource id through the Finder in the given source and casts it to the
 * field's type before assigning it. reset later sets all sixteen fields back to null. The
 * fragment's own click handlers, such as loadNext, only work once inject has run, because they
 * dereference these fields.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class DramaCalendarDetailFragment$$ViewInjector {
  /**
   * Each description string names the field and, where there is one, the method; ButterKnife puts
   * it in the exception that findRequiredView throws when the id is absent from source, so a
   * missing view fails here rather than later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.DramaCalendarDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = (android.widget.RatingBar) view;
    view = finder.findRequiredView(source, R.id.text_rating, "field 'textRating'");
    target.textRating = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_state, "field 'textState'");
    target.textState = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_update_time, "field 'textUpdateTime'");
    target.textUpdateTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_origin_name, "field 'textOriginName'");
    target.textOriginName = (android.widget.TextView) view;
    // The description view is both stored in a field and made clickable, so tapping the text
    // itself toggles expansion through onDescriptionClick.
    view = finder.findRequiredView(source, R.id.text_description, "field 'textDescription' and method 'onDescriptionClick'");
    target.textDescription = (android.widget.TextView) view;
    // The anonymous listener holds the final target parameter, so the listener keeps calling that
    // fragment instance for as long as the view holds it.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.onDescriptionClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.text_ellipsis, "field 'textEllipsis' and method 'onEllipsisClick'");
    target.textEllipsis = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.onEllipsisClick();
        }
      }
    );
    // The previous and next arrows call the fragment's paging methods, which check their own
    // loading and bounds guards before making any request.
    view = finder.findRequiredView(source, R.id.text_previous, "field 'textPrevious' and method 'loadPrevious'");
    target.textPrevious = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.loadPrevious();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.text_next, "field 'textNext' and method 'loadNext'");
    target.textNext = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.loadNext();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // The divider is kept as a plain View with no cast, because the fragment only changes its
    // visibility.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.progressEvent, "field 'progressEvent'");
    target.progressEvent = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.episode_events, "field 'btnEpisodeEvents'");
    target.btnEpisodeEvents = (com.brarofen.calendar.ui.widget.EpisodeEventTable) view;
    view = finder.findRequiredView(source, R.id.stateView, "field 'stateView'");
    target.stateView = (com.brarofen.calendar.ui.widget.StateView) view;
    view = finder.findRequiredView(source, R.id.episode_tags, "field 'tagGroup'");
    target.tagGroup = (com.brarofen.calendar.ui.widget.TagGroup) view;
    // The view with id errorView is stored as errorText, and a click on it calls loadAnime, so
    // tapping the error message retries the full load.
    view = finder.findRequiredView(source, R.id.errorView, "field 'errorText' and method 'loadAnime'");
    target.errorText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.loadAnime();
        }
      }
    );
  }

  /**
   * Only the sixteen fields are cleared here; this drops the fragment's references to views of a
   * layout that is going away.
   */
  public static void reset(com.brarofen.calendar.ui.fragment.DramaCalendarDetailFragment target) {
    target.image = null;
    target.ratingBar = null;
    target.textRating = null;
    target.textState = null;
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
