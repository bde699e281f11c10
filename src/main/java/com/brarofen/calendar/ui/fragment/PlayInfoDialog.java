/*
 * Shows a list of play info entries, passed in the arguments, inside the shared dialog frame.
 * Entries are wrapped in PlayInfoModel, sorted in descending order and handed to
 * PlayInfoListAdapter together with the event, the source string and the dialog itself.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.PlayInfo;
import com.brarofen.calendar.ui.adapter.PlayInfoListAdapter;
import com.brarofen.calendar.ui.model.PlayInfoModel;

import java.util.ArrayList;
import java.util.Collections;

public class PlayInfoDialog extends DialogFragment {

  @InjectView(R.id.listView)
  ListView listView;
  private ArrayList<PlayInfoModel> models;
  private String source;
  private Event event;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base method calls createContentView, which injects listView, so both listView and
    // titleView are set when this returns.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    titleView.setText(R.string.playinfo_title);
    // getArguments must not be null here, since all three keys are read from the same bundle
    // without a check.
    ArrayList<PlayInfo> playInfos = (ArrayList<PlayInfo>) getArguments().getSerializable("key_playinfos");
    source = getArguments().getString("key_source");
    event = (Event) getArguments().get("key_event");
    // With nothing to show, the dialog dismisses itself, yet the inflated view is still returned.
    if (playInfos == null || playInfos.isEmpty()) {
      dismiss();
    } else {
      models = new ArrayList<PlayInfoModel>(playInfos.size());
      for (PlayInfo info : playInfos) {
        models.add(new PlayInfoModel(info));
      }
      // reverseOrder relies on PlayInfoModel's natural ordering, so the largest models come first;
      // an element that is not Comparable would make the sort throw.
      Collections.sort(models, Collections.reverseOrder());
      listView.setAdapter(new PlayInfoListAdapter(models, this, event, source));
    }
    return view;
  }

  @Override
  protected final View createContentView(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.fragment_playinfo, null);
    ButterKnife.inject(this, view);
    return view;
  }
}
