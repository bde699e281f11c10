/*
 * Stand-in for the Umeng feedback agent, written from its callers in this project. It keeps the
 * user info and the default conversation in its own SharedPreferences, so both survive restarts.
 * The user info it hands out stays the agent's current one: changes made to it are saved when it
 * is set again or when the conversation syncs.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {

  private static final String PREFERENCES = "umeng_feedback";
  private static final String KEY_USER_INFO = "user_info";

  private final SharedPreferences preferences;
  private UserInfo userInfo;

  public FeedbackAgent(Context context) {
    preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  /**
   * Returns the stored user info, or null when none was ever set.
   */
  public UserInfo getUserInfo() {
    if (userInfo == null && preferences.contains(KEY_USER_INFO)) {
      userInfo = new UserInfo();
      try {
        JSONObject json = new JSONObject(preferences.getString(KEY_USER_INFO, "{}"));
        JSONObject contactJson = json.optJSONObject("contact");
        if (contactJson != null) {
          Map<String, String> contact = new HashMap<String, String>();
          Iterator<String> keys = contactJson.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            contact.put(key, contactJson.getString(key));
          }
          userInfo.setContact(contact);
        }
      } catch (JSONException e) {
        // A damaged record leaves an empty user info.
      }
    }
    return userInfo;
  }

  public void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
    JSONObject json = new JSONObject();
    try {
      if (userInfo.getContact() != null) {
        json.put("contact", new JSONObject(userInfo.getContact()));
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    preferences.edit().putString(KEY_USER_INFO, json.toString()).commit();
  }

  public Conversation getDefaultConversation() {
    return new Conversation(this, preferences);
  }
}
