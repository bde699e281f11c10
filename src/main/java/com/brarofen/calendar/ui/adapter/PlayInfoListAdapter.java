/*
 * Adapter for the play-source list inside PlayInfoDialog. Each row is inflated from one layout and
 * driven by a PlayInfoController. The controller is created with the dialog, event and source on
 * first inflation and rebound to a new PlayInfoModel on every getView.
 */
package com.brarofen.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.ui.controller.PlayInfoController;
import com.brarofen.calendar.ui.fragment.PlayInfoDialog;
import com.brarofen.calendar.ui.model.PlayInfoModel;

import java.util.ArrayList;
import java.util.List;

public class PlayInfoListAdapter extends BaseAdapter {

  private List<PlayInfoModel> models;

  private Context             context;

  private PlayInfoDialog      dialog;

  private Event               event;

  private String              source;

  public PlayInfoListAdapter(ArrayList<PlayInfoModel> infoList, PlayInfoDialog dialog, Event event, String source) {
    this.models = infoList;
    this.dialog = dialog;
    this.event = event;
    this.source = source;
    // Inflation uses the dialog's activity, so the dialog must be attached when the adapter is
    // built.
    this.context = dialog.getActivity();
  }

  public int getCount() {
    // The list must be non-null; there is no null guard here.
    return models.size();
  }

  private PlayInfoModel getModel(int position) {
    if (position < 0 || position > models.size() - 1)
      return null;
    return models.get(position);
  }

  public Object getItem(int position) {
    return getModel(position);
  }

  public long getItemId(int position) {
    // Rows have no stable ids, so the position is used.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.listitem_playinfo, null);
    }
    PlayInfoModel m = getModel(position);
    PlayInfoController viewHolder;
    Object tag = convertView.getTag();
    if (tag != null) {
      viewHolder = (PlayInfoController) tag;
    } else {
      // The dialog, event and source are fixed per adapter, so every controller shares them; only
      // the model changes per bind.
      viewHolder = new PlayInfoController(convertView, dialog, event, source);
      convertView.setTag(viewHolder);
    }
    viewHolder.bind(m);

    return convertView;
  }
}
