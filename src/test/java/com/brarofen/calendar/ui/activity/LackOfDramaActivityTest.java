/*
 * Works through the form for requesting a missing show. The send action is found in the action bar
 * through UiTestData.actionItem and clicked, and toasts are read from ShadowToast. The sent text
 * is then looked for in the feedback conversation the screen stores in SharedPreferences.
 */
package com.brarofen.calendar.ui.activity;

import static com.brarofen.calendar.ui.UiTestData.actionItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarofen.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The request form sends "type | name" as feedback, and only with both fields filled; a recreated
 * screen shows one form.
 */
@RunWith(RobolectricTestRunner.class)
public class LackOfDramaActivityTest {

  @Test
  public void sendsTypeAndNameAsFeedback() {
    LackOfDramaActivity activity = Robolectric.buildActivity(LackOfDramaActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.edit_type)).setText("anime");
    // Only the type is filled in, so this send is refused and the screen stays open.
    actionItem(activity, R.id.action_send).performClick();
    assertEquals("Please fill in both fields", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());

    ((EditText) activity.findViewById(R.id.edit_name)).setText("Moon Garden");
    actionItem(activity, R.id.action_send).performClick();
    assertEquals("Thanks, request sent", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
    // The conversation is kept as JSON text under default_conversation. The checks look for the
    // joined content and the sent status as substrings, and an absent key yields an empty string
    // that fails both.
    String replies = activity.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE)
        .getString("default_conversation", "");
    assertTrue(replies, replies.contains("\"content\":\"anime | Moon Garden\""));
    assertTrue(replies, replies.contains("\"status\":\"sent\""));
  }

  @Test
  public void recreationKeepsOneForm() {
    // recreate runs the destroy and create cycle again. A single child in R.id.content shows the
    // form was not added a second time.
    LackOfDramaActivity activity =
        Robolectric.buildActivity(LackOfDramaActivity.class).setup().recreate().get();
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content)).getChildCount());
  }
}
