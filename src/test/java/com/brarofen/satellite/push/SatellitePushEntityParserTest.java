/*
 * Checks, under Robolectric, the bit mask that SatellitePushEntityParser.handleRedirect returns
 * for a redirect parsed by Gson. It also checks which activity that redirect starts on the test
 * application, read back from the shadow's queue of started intents.
 */
package com.brarofen.satellite.push;

import android.app.Application;
import android.content.Intent;

import com.brarofen.push.protocol.PushEntityV1;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The redirect of a tapped push: 1 download, 2 intent, 4 URL (only when nothing else acted). */
@RunWith(RobolectricTestRunner.class)
public class SatellitePushEntityParserTest {
  /**
   * Gson's lenient parsing accepts these unquoted keys and single-quoted strings. Each constant is
   * one member of the redirect object that redirect() wraps in braces.
   */
  private static final String DOWNLOAD = "download:{url:'https://example.com/app.apk'}";
  /**
   * The extra's value is the string '5' with type 'int', and the test expects getIntExtra to read
   * 5 from the launched intent.
   */
  private static final String INTENT = "intent:{action:'com.brarofen.OPEN',"
      + "extras:[{key:'episode',value:'5',type:'int'}]}";
  private static final String URL = "url:'https://example.com/5'";

  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * A new parser is built on every call with the same application, so only the shadow's queue of
   * started activities carries over between calls.
   */
  private int redirect(String json) {
    return new SatellitePushEntityParser(app, "cal")
        .handleRedirect(new Gson().fromJson("{" + json + "}", PushEntityV1.Redirect.class));
  }

  @Test
  public void redirectBits() {
    assertEquals(1, redirect(DOWNLOAD + "," + URL));
    assertNull("URL not opened after a download", shadowOf(app).getNextStartedActivity());

    // 3 is the download bit (1) plus the intent bit (2), both acting in one redirect.
    assertEquals(3, redirect(DOWNLOAD + "," + INTENT));
    // getNextStartedActivity takes the oldest started intent off the queue, so each check reads
    // the activity of the call just before it.
    Intent launched = shadowOf(app).getNextStartedActivity();
    assertEquals("com.brarofen.OPEN", launched.getAction());
    assertEquals(5, launched.getIntExtra("episode", 0));
    assertEquals("notification_push", launched.getStringExtra("launch_from"));

    assertEquals(4, redirect(URL));
    assertEquals("https://example.com/5", shadowOf(app).getNextStartedActivity().getDataString());
    // The result 0 means that no bit was set for the ftp URL.
    assertEquals("only http(s) is opened", 0, redirect("url:'ftp://example.com/5'"));
  }
}
