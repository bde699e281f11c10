/*
 * Provides a feedback screen with two text inputs that are sent together as one reply when the
 * send menu action is chosen. Both fields must be non-empty before anything is sent.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brarofen.calendar.R;

public class LackOfDramaFragment extends BaseFeedbackFragment {

  @InjectView(R.id.edit_type)
  EditText editType;
  @InjectView(R.id.edit_name)
  EditText editName;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_lack_of_drama, null);
    // Fills editType and editName, which onOptionsItemSelected reads later.
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_send) {
      // Both fields are required; if either is empty, nothing is sent and only a toast is shown.
      if (!TextUtils.isEmpty(editType.getText()) && !TextUtils.isEmpty(editName.getText())) {
        // For example, the inputs "anime" and "Foo" give "anime | Foo".
        String content = editType.getText().toString() + " | " + editName.getText().toString();
        sendReply(content, null);
        Toast.makeText(getActivity(), R.string.lack_message_sent, Toast.LENGTH_SHORT).show();
        // The host activity is closed once the reply has been handed to sendReply.
        getActivity().finish();
      } else {
        Toast.makeText(getActivity(), R.string.lack_info_empty, Toast.LENGTH_SHORT).show();
      }
      // The send action is consumed in both branches, so other menu handlers never see it.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
