/*
 * Implements ISubscribedView for an anime card and adds getters for its anime-only parts: the
 * update time, the latest-episode block and its text, and the to-watch block with its
 * EpisodeEventTable and count. The constructor stores the card itself as the content view and
 * resolves every other view by id; each getter returns its stored reference.
 */
package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;

/**
 * Holds the views of a subscribed_card_anime card, looked up once when the card is made.
 */
public class SubscribedAnimeView implements ISubscribedView {

  private View contentView;
  private TextView title;
  private TextView updateTime;
  private ImageView image;
  private View lastEpisode;
  private TextView textLatest;
  private View layoutToWatch;
  private EpisodeEventTable toWatchEventRow;
  private TextView textToWatchCount;

  /**
   * Unlike SubscribeView, the content view here is the whole card, so a listener or state set on
   * it applies to the full card.
   */
  public SubscribedAnimeView(View cardView) {
    contentView = cardView;
    title = (TextView) cardView.findViewById(R.id.title);
    updateTime = (TextView) cardView.findViewById(R.id.text_update_time);
    image = (ImageView) cardView.findViewById(R.id.image);
    lastEpisode = cardView.findViewById(R.id.layout_last_episode);
    textLatest = (TextView) cardView.findViewById(R.id.text_latest);
    layoutToWatch = cardView.findViewById(R.id.layout_to_watch);
    // The cast expects episode_events to be an EpisodeEventTable; any other view type under that
    // id throws ClassCastException while the card is built.
    toWatchEventRow = (EpisodeEventTable) cardView.findViewById(R.id.episode_events);
    textToWatchCount = (TextView) cardView.findViewById(R.id.text_to_watch_count);
  }

  @Override
  public View getContentView() {
    return contentView;
  }

  @Override
  public TextView getTitle() {
    return title;
  }

  public TextView getUpdateTime() {
    return updateTime;
  }

  @Override
  public ImageView getImage() {
    return image;
  }

  public View getLastEpisode() {
    return lastEpisode;
  }

  public TextView getTextLatest() {
    return textLatest;
  }

  public View getLayoutToWatch() {
    return layoutToWatch;
  }

  public EpisodeEventTable getToWatchEventRow() {
    return toWatchEventRow;
  }

  public TextView getTextToWatchCount() {
    return textToWatchCount;
  }
}
