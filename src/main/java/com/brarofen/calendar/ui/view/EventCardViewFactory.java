/*
 * Builds row view holders for the event list. newCardView picks the holder class from the
 * vertical, and each holder resolves its views by id once, in its constructor. TodayCardView
 * resolves the views both row layouts share and returns null from the getters for views its layout
 * lacks. AnimeCardView extends it, reuses those lookups and overrides only the getters for its
 * extra views, so callers must null-check any getter's result before using it on a today row.
 */
package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.widget.CardTitle;

/**
 * Wraps an event row in the holder of its vertical: anime rows use listitem_event_anime, the
 * today card uses listitem_event_today.
 */
public class EventCardViewFactory {

  private EventCardViewFactory() {
  }

  /**
   * The holder only finds ids present in convertView, and findViewById gives null for an id the
   * layout lacks, so convertView should come from the layout matching the same vertical.
   */
  public static ICardView newCardView(Vertical vertical, View convertView) {
    // Any vertical other than anime, today included, falls to TodayCardView; a null vertical
    // throws NullPointerException at this switch.
    switch (vertical) {
      case anime:
        return new AnimeCardView(convertView);
      default:
        return new TodayCardView(convertView);
    }
  }

  /**
   * Holds the views of listitem_event_today: date header, card, title and subtitle.
   */
  static class TodayCardView implements ICardView {

    private View layoutDate;
    private TextView date;
    private View icToday;
    private View card;
    private TextView title;
    private TextView subTitle;

    /**
     * AnimeCardView runs this constructor first, so the date header, card and title lookups are
     * written once for both holders.
     */
    TodayCardView(View convertView) {
      layoutDate = convertView.findViewById(R.id.layout_date);
      date = (TextView) convertView.findViewById(R.id.text_date);
      icToday = convertView.findViewById(R.id.ic_today);
      card = convertView.findViewById(R.id.card);
      title = (TextView) convertView.findViewById(R.id.title);
      subTitle = (TextView) convertView.findViewById(R.id.text_subtitle);
    }

    @Override
    public View getLayoutDate() {
      return layoutDate;
    }

    @Override
    public TextView getDate() {
      return date;
    }

    @Override
    public View getIcToday() {
      return icToday;
    }

    /**
     * The today layout has no time, action, card title, description or image view, so these five
     * getters return null here; AnimeCardView overrides exactly these five.
     */
    @Override
    public TextView getTime() {
      return null;
    }

    @Override
    public View getCard() {
      return card;
    }

    @Override
    public View getActionView() {
      return null;
    }

    @Override
    public TextView getTitle() {
      return title;
    }

    @Override
    public CardTitle getCardTitle() {
      return null;
    }

    @Override
    public TextView getDescription() {
      return null;
    }

    @Override
    public TextView getSubTitle() {
      return subTitle;
    }

    @Override
    public ImageView getImage() {
      return null;
    }
  }

  /**
   * Holds the views of listitem_event_anime: besides the date header, card and title, the cover,
   * the episode title, the episode name, the air time and the play action (no subtitle view).
   */
  static class AnimeCardView extends TodayCardView {

    private TextView time;
    private View actionView;
    private CardTitle cardTitle;
    private TextView description;
    private ImageView image;

    /**
     * After super resolves the shared ids, only the anime-only views are looked up; the inherited
     * getSubTitle still finds nothing in this layout and so returns null.
     */
    AnimeCardView(View convertView) {
      super(convertView);
      time = (TextView) convertView.findViewById(R.id.text_time);
      actionView = convertView.findViewById(R.id.btn_play);
      cardTitle = (CardTitle) convertView.findViewById(R.id.card_title);
      description = (TextView) convertView.findViewById(R.id.text_description);
      image = (ImageView) convertView.findViewById(R.id.image);
    }

    @Override
    public TextView getTime() {
      return time;
    }

    @Override
    public View getActionView() {
      return actionView;
    }

    @Override
    public CardTitle getCardTitle() {
      return cardTitle;
    }

    @Override
    public TextView getDescription() {
      return description;
    }

    @Override
    public ImageView getImage() {
      return image;
    }
  }
}
