/*
 * Base fragment for feedback screens. onCreate sets up a feedback agent and its user info and adds
 * the feedback menu; subclasses call sendReply to post a message. sendReply needs onCreate to have
 * run first, because it uses the agent and user info set there.
 */
package com.brarofen.calendar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.calendar.R;

import java.util.HashMap;

public class BaseFeedbackFragment extends Fragment {

    private FeedbackAgent feedbackAgent;
    UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        feedbackAgent = new FeedbackAgent(GlobalConfig.getAppContext());
        userInfo = feedbackAgent.getUserInfo();
        // With no stored user info, an empty one is created and registered, so sendReply finds
        // userInfo set.
        if (userInfo == null) {
            userInfo = new UserInfo();
            feedbackAgent.setUserInfo(userInfo);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback, menu);
    }

    protected final void sendReply(String text, String contact) {
        // Empty or null text sends nothing, not even a contact change.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Conversation defaultConversation = feedbackAgent.getDefaultConversation();
        defaultConversation.addUserReply(text);
        if (!TextUtils.isEmpty(contact)) {
            if (userInfo.getContact() == null) {
                userInfo.setContact(new HashMap<String, String>());
            }
            // Stored under the "plain" key, replacing any earlier value there.
            userInfo.getContact().put("plain", contact);
        }
        // Syncs with a null listener, so no result is reported back.
        defaultConversation.sync(null);
    }
}
