/*
 * Binds the detail fragment's view fields to views in its inflated layout and links three click
 * targets to its play, viewSubscribe and viewDramaDetail methods. reset clears those fields again.
 * inject has to run once the layout exists, because every lookup goes through findRequiredView on
 * source. reset is the matching call when the view hierarchy is torn down, so the fragment stops
 * holding views it no longer shows.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.widget.CardTitle;

public class AnimeEventDetailFragment$$ViewInjector {
  /**
   * Every lookup is required. The description string names the field or method that needed the
   * view, so a layout missing one of these ids reports which binding failed rather than leaving a
   * null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.AnimeEventDetailFragment target, Object source) {
    target.image = (ImageView) finder.findRequiredView(source, R.id.image, "field 'image'");
    target.titleEpisode = (TextView) finder.findRequiredView(source, R.id.title_episode, "field 'titleEpisode'");
    target.numEpisode = (CardTitle) finder.findRequiredView(source, R.id.episode_num, "field 'numEpisode'");
    target.textUpdateTime = (TextView) finder.findRequiredView(source, R.id.text_update_time, "field 'textUpdateTime'");
    target.textCountdown = (TextView) finder.findRequiredView(source, R.id.text_countdown, "field 'textCountdown'");
    View view;
    // One lookup serves two purposes: the play button is stored in btnPlay and also gets a
    // listener that calls play on the captured target.
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'play'");
    target.btnPlay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.play();
        }
      });
    target.textTitlePre = finder.findRequiredView(source, R.id.text_title_pre, "field 'textTitlePre'");
    target.layoutUpdateTime = finder.findRequiredView(source, R.id.layout_update_time, "field 'layoutUpdateTime'");
    target.layoutCountDown = finder.findRequiredView(source, R.id.layout_countdown, "field 'layoutCountDown'");
    view = finder.findRequiredView(source, R.id.layout_view_subscribe, "field 'layoutViewSubscribe' and method 'viewSubscribe'");
    target.layoutViewSubscribe = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.viewSubscribe();
        }
      });
    // The drama card is only clickable and has no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.card_drama, "method 'viewDramaDetail'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.viewDramaDetail();
        }
      });
  }

  /**
   * Nulls each field that inject set, so the fragment keeps no views after its view is destroyed.
   * The listeners remain attached to the views themselves.
   */
  public static void reset(com.brarofen.calendar.ui.fragment.AnimeEventDetailFragment target) {
    target.image = null;
    target.titleEpisode = null;
    target.numEpisode = null;
    target.textUpdateTime = null;
    target.textCountdown = null;
    target.btnPlay = null;
    target.textTitlePre = null;
    target.layoutUpdateTime = null;
    target.layoutCountDown = null;
    target.layoutViewSubscribe = null;
  }
}
