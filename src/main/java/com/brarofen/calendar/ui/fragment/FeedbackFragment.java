/*
 * Collects a feedback message and optional contact text and sends them through the Umeng feedback
 * agent. Building the view loads the stored user info, creating and registering an empty one if
 * none exists, and its "plain" contact entry prefills the contact field. The send menu item checks
 * the message, adds it as a user reply to the default conversation, updates the contact entry,
 * starts a sync and closes the activity.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;

import java.util.HashMap;

public class FeedbackFragment extends Fragment {
  @InjectView(R.id.edit_message)
  EditText editMessage;
  @InjectView(R.id.edit_contact_info)
  EditText editContactInfo;
  private FeedbackAgent feedbackAgent;
  private UserInfo userInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    feedbackAgent = new FeedbackAgent(GlobalConfig.getAppContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_feedback, null);
    ButterKnife.inject(this, view);
    // Fetched here rather than in onCreate, so the user info is read again each time the view is
    // recreated.
    userInfo = feedbackAgent.getUserInfo();
    if (userInfo == null) {
      userInfo = new UserInfo();
      feedbackAgent.setUserInfo(userInfo);
    }
    // A missing contact map leaves the field empty; the map uses the key "plain" both here and
    // when sending.
    editContactInfo.setText(userInfo.getContact() != null ? userInfo.getContact().get("plain") : null);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.reset(this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.feedback, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_send) {
      // An empty message only shows a toast and keeps the screen open, while the click is still
      // consumed.
      if (TextUtils.isEmpty(editMessage.getText())) {
        Toast.makeText(getActivity(), R.string.feedback_message_empty, Toast.LENGTH_SHORT).show();
      } else {
        Conversation conversation = feedbackAgent.getDefaultConversation();
        conversation.addUserReply(editMessage.getText().toString());
        // An empty contact field leaves any previously saved contact as it was rather than
        // clearing it.
        if (!TextUtils.isEmpty(editContactInfo.getText())) {
          String contact = editContactInfo.getText().toString();
          if (userInfo.getContact() == null) {
            // Creates the map on first use so the put below never meets a null map.
            userInfo.setContact(new HashMap<String, String>());
          }
          userInfo.getContact().put("plain", contact);
        }
        // No sync listener is passed, so the outcome of the upload is not observed before the
        // activity finishes.
        conversation.sync(null);
        Toast.makeText(getActivity(), R.string.feedback_message_sent, Toast.LENGTH_SHORT).show();
        getActivity().finish();
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
}
