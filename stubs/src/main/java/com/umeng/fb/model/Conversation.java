/*
 * Stand-in for the Umeng feedback conversation, written from its callers in this project. The
 * default conversation is kept in the feedback agent's SharedPreferences as a JSON array of
 * replies; a reply is stored as not sent and sync records it as sent, together with the agent's
 * current user info.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;

import com.umeng.fb.FeedbackAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

  public interface SyncListener {
    void onSendUserReply(List<String> replies);
  }

  private static final String KEY_REPLIES = "default_conversation";

  private final FeedbackAgent agent;
  private final SharedPreferences preferences;

  public Conversation(FeedbackAgent agent, SharedPreferences preferences) {
    this.agent = agent;
    this.preferences = preferences;
  }

  public void addUserReply(String content) {
    JSONArray replies = readReplies();
    try {
      JSONObject reply = new JSONObject();
      reply.put("content", content);
      reply.put("type", "user_reply");
      reply.put("created_at", System.currentTimeMillis());
      reply.put("status", "not_sent");
      replies.put(reply);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    preferences.edit().putString(KEY_REPLIES, replies.toString()).commit();
  }

  /**
   * Records every unsent reply as sent and saves the agent's user info; the listener, if any, is
   * told which replies were sent.
   */
  public void sync(SyncListener listener) {
    JSONArray replies = readReplies();
    List<String> sent = new ArrayList<String>();
    try {
      for (int i = 0; i < replies.length(); i++) {
        JSONObject reply = replies.getJSONObject(i);
        if ("not_sent".equals(reply.optString("status"))) {
          reply.put("status", "sent");
          sent.add(reply.optString("content"));
        }
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    preferences.edit().putString(KEY_REPLIES, replies.toString()).commit();
    if (agent.getUserInfo() != null) {
      agent.setUserInfo(agent.getUserInfo());
    }
    if (listener != null) {
      listener.onSendUserReply(sent);
    }
  }

  private JSONArray readReplies() {
    try {
      return new JSONArray(preferences.getString(KEY_REPLIES, "[]"));
    } catch (JSONException e) {
      return new JSONArray();
    }
  }
}
