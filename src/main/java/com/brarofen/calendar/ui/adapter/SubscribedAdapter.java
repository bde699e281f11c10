/*
 * Adapter for subscribed calendars that inflates one card layout and binds each
 * ISubScribedCardModel through a controller. The controller is chosen by the model's Vertical and
 * cached in the row's tag. View types are one per Vertical, so recycled rows return to the same
 * kind of controller.
 */
package com.brarofen.calendar.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.controller.ISubscribedCardController;
import com.brarofen.calendar.ui.controller.SubscribedAnimeCardController;
import com.brarofen.calendar.ui.model.ISubScribedCardModel;

import java.util.List;

public class SubscribedAdapter extends BaseAdapter {

  /**
   * model: model of data adapter: adapter to map data to views
   */

  private List<ISubScribedCardModel> models;
  private Context                    context;

  public SubscribedAdapter(FragmentActivity activity, List<ISubScribedCardModel> models) {
    super();
    this.context = activity;
    this.models = models;
  }

  public int getCount() {
    if (models == null)
      return 0;

    // A null list counts as empty.
    return models.size();
  }

  private ISubScribedCardModel getModel(int position) {
    if (models == null || position < 0 || position > models.size() - 1)
      return null;
    return models.get(position);
  }

  public Object getItem(int position) {
    return getModel(position);
  }

  public long getItemId(int position) {
    // The calendar id serves as the row id, so the model at the position must exist.
    return getModel(position).getCalendarId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Every vertical inflates the same anime card layout.
      convertView = LayoutInflater.from(context).inflate(R.layout.subscribed_card_anime, null);
    }
    ISubScribedCardModel m = getModel(position);
    ISubscribedCardController cardController = null;
    Object tag = convertView.getTag();
    if (tag != null) {
      cardController = (ISubscribedCardController) tag;
    } else {
      // Only new rows pick a controller; the anime vertical gets SubscribedAnimeCardController.
      Vertical cardType = Vertical.values()[getItemViewType(position)];
      switch (cardType) {
        case anime:
          cardController = new SubscribedAnimeCardController(convertView);
          break;
      }
      convertView.setTag(cardController);
    }
    // Called on every getView, so recycled rows show the current model.
    cardController.bind(m);

    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // One type per Vertical constant, with getItemViewType returning the ordinal.
    return Vertical.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    ISubScribedCardModel cardModel = this.getModel(position);
    return cardModel.getVertical().ordinal();
  }

}
