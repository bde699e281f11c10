/*
 * Connects the views of the drama event detail layout to the fields of DramaEventDetailFragment
 * and sets click listeners for playing, subscribing and opening the drama. inject finds each view
 * by id through the Finder and casts it to the field's type; card_drama gets a listener but no
 * field. reset sets all eleven fields back to null and is reached from the fragment's
 * onDestroyView.
 */
package com.brarofen.calendar.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.brarofen.calendar.R;

public class DramaEventDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brarofen.calendar.ui.fragment.DramaEventDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title_episode, "field 'titleEpisode'");
    target.titleEpisode = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.episode_num, "field 'numEpisode'");
    target.numEpisode = (com.brarofen.calendar.ui.widget.CardTitle) view;
    view = finder.findRequiredView(source, R.id.text_update_time, "field 'textUpdateTime'");
    target.textUpdateTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_countdown, "field 'textCountdown'");
    target.textCountdown = (android.widget.TextView) view;
    // The play button is stored and also sends clicks to play, which checks the play info again
    // before launching.
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'play'");
    target.btnPlay = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.play();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.text_title_pre, "field 'textTitlePre'");
    // Several views are kept as plain View because the fragment only changes their visibility.
    target.textTitlePre = view;
    view = finder.findRequiredView(source, R.id.layout_update_time, "field 'layoutUpdateTime'");
    target.layoutUpdateTime = view;
    view = finder.findRequiredView(source, R.id.layout_countdown, "field 'layoutCountDown'");
    target.layoutCountDown = view;
    view = finder.findRequiredView(source, R.id.layout_view_subscribe, "field 'layoutViewSubscribe' and method 'viewSubscribe'");
    target.layoutViewSubscribe = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.viewSubscribe();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.text_no_playinfo, "field 'textNoPlayInfo'");
    target.textNoPlayInfo = view;
    // Only a click handler is needed for the drama card, so no field receives it.
    view = finder.findRequiredView(source, R.id.card_drama, "method 'viewDramaDetail'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View v) {
          target.viewDramaDetail();
        }
      }
    );
  }

  /**
   * Listeners stay on the views; only the fragment's references to them are cleared.
   */
  public static void reset(com.brarofen.calendar.ui.fragment.DramaEventDetailFragment target) {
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
    target.textNoPlayInfo = null;
  }
}
