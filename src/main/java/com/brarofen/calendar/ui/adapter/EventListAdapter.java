/*
 * List adapter for event cards that picks a row layout and controller by each model's Vertical. It
 * supports a date header shown only when a card's date text differs from the card above. It also
 * offers a lookup from a time to a list position. Views are recycled per vertical and reuse the
 * controller stored in the view tag.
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
import com.brarofen.calendar.ui.controller.CardControllerFactory;
import com.brarofen.calendar.ui.controller.ICardController;
import com.brarofen.calendar.ui.model.ICardModel;

import java.util.Calendar;
import java.util.List;

public class EventListAdapter extends BaseAdapter {

  private List<ICardModel> models;

  private Context          context;

  public EventListAdapter(FragmentActivity activity, List<ICardModel> models) {
    this.context = activity;
    this.models = models;
  }

  /**
   * Linear scan for the first card whose time is at or after the given time. With cards at 9:00,
   * 12:00 and 18:00, 13:00 gives 2 and 20:00 gives 3, one past the end. A null or empty list gives
   * -1.
   */
  public final int getPositionForTime(Calendar time) {
    if (models == null || models.isEmpty()) {
      return -1;
    }

    final long timeMillis = time.getTimeInMillis();
    final int count = getCount();
    int i = 0;
    while (i < count) {
      if (getModel(i).getCalendar().getTimeInMillis() >= timeMillis) {
        return i;
      }
      i++;
    }
    return i;
  }

  public int getCount() {
    if (models == null)
      return 0;

    return models.size();
  }

  public final ICardModel getModel(int position) {
    // Out-of-range positions, including -1, yield null rather than throwing, which getView relies
    // on for the first row's header check.
    if (null == models || position < 0 || position > models.size() - 1)
      return null;
    return models.get(position);
  }

  public Object getItem(int position) {
    return getModel(position);
  }

  public long getItemId(int position) {
    // Uses the event id, so the model at this position must exist.
    return getModel(position).getEventId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ICardModel m = getModel(position);
    if (convertView == null) {
      // The layout is chosen only when a new row is inflated; recycled rows keep theirs, which
      // stays correct because recycling is per view type.
      int layout = R.layout.listitem_event_today;
      switch (m.getVertical()) {
        case anime:
          layout = R.layout.listitem_event_anime;
          break;
      }
      convertView = LayoutInflater.from(context).inflate(layout, null);
    }
    ICardController viewHolder;
    Object tag = convertView.getTag();
    if (tag != null) {
      viewHolder = (ICardController) tag;
    } else {
      // The controller is created once per inflated row and kept in the tag; its vertical comes
      // from the view type, the same ordinal the layout switch used.
      viewHolder = CardControllerFactory.newCardController(Vertical.values()[getItemViewType(position)], convertView);
      convertView.setTag(viewHolder);
    }
    ICardModel pre = getModel(position - 1);
    // The header appears at position 0, where the previous model is null, and wherever the date
    // text changes, for example, at the first card of each day.
    boolean showDate = pre == null || !pre.getDateText().equals(getModel(position).getDateText());
    viewHolder.bind(m, showDate);

    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // One view type per Vertical constant, so ListView only hands back a convertView inflated for
    // the same vertical.
    return Vertical.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    ICardModel cardModel = this.getModel(position);
    // The ordinal lies in 0 to getViewTypeCount() - 1, as ListView requires.
    return cardModel.getVertical().ordinal();
  }

}
