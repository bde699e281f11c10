/*
 * Checks that PlayUtils.buildPlayIntent turns a player description, parsed from JSON with Gson,
 * into the intent that opens that player, or into null. The test registers a package with
 * Robolectric's package manager so that it counts as installed. It then builds a PlayInfoActivity
 * from the intent that PlayInfoActivity.launch recorded. Every call gets that activity together
 * with the same event and source.
 */
package com.brarofen.calendar.util;

import static com.brarofen.calendar.ui.UiTestData.DAY;
import static com.brarofen.calendar.ui.UiTestData.episode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.PlayInfo;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayUtilsTest {

  /**
   * Gson's fromJson from a string reads leniently, which lets the descriptions below use unquoted
   * names and single quotes.
   */
  private static PlayInfo player(String json) {
    return new Gson().fromJson(json, PlayInfo.class);
  }

  /** The open type picks the intent of an installed player: a uri view, a component with an action, or none. */
  @Test
  public void openTypePicksTheIntent() {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo installed = new PackageInfo();
    installed.packageName = "com.stub.player";
    installed.applicationInfo = new ApplicationInfo();
    installed.applicationInfo.packageName = installed.packageName;
    // Registers the player package with the shadow package manager. The last case names no package
    // at all and gets null.
    shadowOf(app.getPackageManager()).installPackage(installed);
    Event<Episode> event = episode(1, 101, System.currentTimeMillis() - DAY, false);
    // launch only records the start intent, so building the activity from that intent gives it the
    // extras launch put in.
    PlayInfoActivity.launch(app, event.getContent().getPlayInfo(), event, "card");
    PlayInfoActivity activity = Robolectric.buildActivity(PlayInfoActivity.class,
        shadowOf(app).getNextStartedActivity()).setup().get();

    Intent view = PlayUtils.buildPlayIntent(activity, player("{packageName:'com.stub.player',openType:2,"
        + "componentName:'com.stub.player.Play',uri:'stub://1'}"), event, "card");
    // openType 2 yields a view intent aimed at the package, with the description's uri as its
    // data.
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("com.stub.player", view.getPackage());
    assertEquals("stub://1", view.getDataString());

    Intent action = PlayUtils.buildPlayIntent(activity, player("{packageName:'com.stub.player',openType:8,"
        + "componentName:'com.stub.player.Play',uri:'stub://1',action:'stub.PLAY',extra:'id#_#7;bad'}"), event, "card");
    assertEquals("com.stub.player.Play", action.getComponent().getClassName());
    assertEquals("stub.PLAY", action.getAction());
    // The extra string gives key "id" and value "7" around "#_#". The part after the semicolon has
    // no separator and adds nothing, so exactly one extra remains.
    assertEquals("7", action.getStringExtra("id"));
    assertEquals(1, action.getExtras().size());
    // extras need no uri
    Intent extras = PlayUtils.buildPlayIntent(activity, player("{packageName:'com.stub.player',openType:4,"
        + "componentName:'com.stub.player.Play',extra:'id#_#8'}"), event, "card");
    // openType 4 reads extras the same way, with no uri in the description.
    assertEquals("8", extras.getStringExtra("id"));

    // openType 1 with a web url gives no intent from this method.
    assertNull(PlayUtils.buildPlayIntent(activity, player("{packageName:'com.stub.player',openType:1,"
        + "componentName:'com.stub.player.Play',uri:'stub://1',url:'http://127.0.0.1:1/web'}"), event, "card"));

    assertNull(PlayUtils.buildPlayIntent(activity, player("{openType:2,uri:'stub://1'}"), event, "card"));
  }
}
