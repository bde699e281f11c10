/*
 * Tests the feedback screen's send action, triggered through its menu item. A message with a
 * contact is stored, a thanks toast shows, and the screen finishes. An empty message only shows a
 * prompt and stores nothing. A stored contact is prefilled, and clearing the field does not erase
 * it. Results are read back from FeedbackAgent's user info and from its shared preferences, not
 * from the screen.
 */
package com.brarofen.calendar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.brarofen.calendar.R;
import com.brarofen.calendar.ui.activity.FeedbackActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

  @Test
  public void sendsMessageWithContact() {
    FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
    ((EditText) activity.findViewById(R.id.edit_message)).setText("Add more shows");
    ((EditText) activity.findViewById(R.id.edit_contact_info)).setText("me@example.com");
    // clickMenuItem sends action_send to the activity's options item handling, as a tap on the
    // menu would.
    shadowOf(activity).clickMenuItem(R.id.action_send);

    assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
    // The stored conversation is JSON text, so the message and its sent status are checked as
    // substrings.
    assertTrue(storedConversation().contains("\"content\":\"Add more shows\""));
    assertTrue(storedConversation().contains("\"status\":\"sent\""));
    // The contact is kept in the user info's contact map under the key "plain".
    assertEquals("me@example.com", new FeedbackAgent(RuntimeEnvironment.getApplication()).getUserInfo().getContact().get("plain"));
  }

  @Test
  public void emptyMessageIsNotSent() {
    FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
    ((EditText) activity.findViewById(R.id.edit_contact_info)).setText("me@example.com");
    shadowOf(activity).clickMenuItem(R.id.action_send);

    assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    // storedConversation falls back to "" when the key is absent, so this means no conversation
    // was saved.
    assertEquals("", storedConversation());
  }

  @Test
  public void storedContactIsPrefilledAndKeptWhenCleared() {
    UserInfo userInfo = new UserInfo();
    userInfo.setContact(new HashMap<String, String>());
    userInfo.getContact().put("plain", "old@example.com");
    // The user info is stored before the screen is created so that the contact field can be
    // prefilled from it.
    new FeedbackAgent(RuntimeEnvironment.getApplication()).setUserInfo(userInfo);

    FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
    EditText contact = (EditText) activity.findViewById(R.id.edit_contact_info);
    assertEquals("old@example.com", contact.getText().toString());
    // The field is emptied before sending; the last assert shows the stored contact still holds
    // the old value.
    contact.setText("");
    ((EditText) activity.findViewById(R.id.edit_message)).setText("Crashes on start");
    shadowOf(activity).clickMenuItem(R.id.action_send);

    assertTrue(storedConversation().contains("Crashes on start"));
    assertEquals("old@example.com", new FeedbackAgent(RuntimeEnvironment.getApplication()).getUserInfo().getContact().get("plain"));
  }

  /** The default conversation as the feedback agent keeps it. */
  private static String storedConversation() {
    // Reads the private "umeng_feedback" preferences and returns "" when no default_conversation
    // entry exists.
    return RuntimeEnvironment.getApplication().getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE)
        .getString("default_conversation", "");
  }
}
