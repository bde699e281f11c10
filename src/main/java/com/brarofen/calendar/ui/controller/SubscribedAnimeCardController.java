/*
 * Fills one subscribed-anime card from a SubscribedAnimeCardModel. The constructor wraps the card
 * view in a SubscribedAnimeView and takes its context. bind casts the given model, so it accepts
 * only that model type. It then sets the title, update-time line, cover, latest-episode row,
 * to-watch row and count, plus a tap handler that runs the model's action with that context.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.model.ISubScribedCardModel;
import com.brarofen.calendar.ui.model.SubscribedAnimeCardModel;
import com.brarofen.calendar.ui.view.SubscribedAnimeView;

public class SubscribedAnimeCardController implements
    ISubscribedCardController {

  private Context context;
  private SubscribedAnimeView view;
  private SubscribedAnimeCardModel model;

  public SubscribedAnimeCardController(View cardView) {
    view = newCardView(cardView);
    context = cardView.getContext();
  }

  @Override
  public void bind(ISubScribedCardModel dataSource) {
    model = (SubscribedAnimeCardModel) dataSource;
    view.getTitle().setText(model.calendar.getTitle());
    // An empty or null update time shows the uncertain-time text; either way the update suffix
    // string is appended.
    view.getUpdateTime().setText(
        TextUtils.isEmpty(model.calendar.getContent().getUpdateTime()) ? GlobalConfig
            .getAppContext().getString(R.string.drama_uncertain_update_time)
            + GlobalConfig.getAppContext().getString(R.string.update) : model.calendar
            .getContent().getUpdateTime()
            + GlobalConfig.getAppContext().getString(R.string.update));
    model.cover.display(view.getImage());
    view.getContentView().setOnClickListener(cardOnClickListener);

    // A null latest-episode text hides the row with INVISIBLE, which keeps its space, while the
    // to-watch layout below is removed with GONE when episodes are null or empty.
    if (model.getLastEpisodeText() == null) {
      view.getLastEpisode().setVisibility(View.INVISIBLE);
    } else {
      view.getLastEpisode().setVisibility(View.VISIBLE);
      view.getTextLatest().setText(model.getLastEpisodeText());
    }
    if (model.episodes == null || model.episodes.isEmpty()) {
      view.getLayoutToWatch().setVisibility(View.GONE);
    } else {
      view.getLayoutToWatch().setVisibility(View.VISIBLE);
      view.getToWatchEventRow().setEvents(model.episodes, "subscribed");
    }
    // position is the badge text (a String), so setText shows it as it is.
    view.getTextToWatchCount().setText(model.position);
  }

  @Override
  public SubscribedAnimeView newCardView(View cardView) {
    return new SubscribedAnimeView(cardView);
  }

  private View.OnClickListener cardOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      model.getAction(context).run();
    }
  };
}
