/*
 * Adapter for the subscribe list, mapping each ISubscribeModel to a row from a single layout. A
 * SubscribeController is created per inflated row and kept in the view tag. It is rebound with the
 * model and its position on each getView.
 */
package com.brarofen.calendar.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.controller.ISubscribeController;
import com.brarofen.calendar.ui.controller.SubscribeController;
import com.brarofen.calendar.ui.fragment.SubscribePagedFragment;
import com.brarofen.calendar.ui.model.ISubscribeModel;

import java.util.List;

public class SubscribeListAdapter extends BaseAdapter {

  /**
   * model: model of data adapter: adapter to map data to views
   */

  private List<ISubscribeModel> models;
  /**
   * Inflation context; it is also passed to each controller.
   */
  private Context               context;
  /**
   * Held as Object but set from the SubscribePagedFragment given to the constructor, then handed
   * to every SubscribeController.
   */
  private Object                fragment;

  public SubscribeListAdapter(FragmentActivity activity, List<ISubscribeModel> models, SubscribePagedFragment fragment) {
    this.context = activity;
    this.models = models;
    this.fragment = fragment;
  }

  public int getCount() {
    // Unlike getModel, this assumes a non-null list.
    return models.size();
  }

  private ISubscribeModel getModel(int position) {
    if (position < 0 || position > models.size() - 1)
      return null;
    return models.get(position);
  }

  public Object getItem(int position) {
    return getModel(position);
  }

  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.listitem_subscribe, null);
    }
    ISubscribeModel m = getModel(position);
    ISubscribeController viewHolder;
    Object tag = convertView.getTag();
    if (tag != null) {
      viewHolder = (ISubscribeController) tag;
    } else {
      viewHolder = new SubscribeController(context, convertView, fragment);
      convertView.setTag(viewHolder);
    }
    // The position is passed along with the model for the controller's own use.
    viewHolder.bind(m, position);
    return convertView;
  }
}
