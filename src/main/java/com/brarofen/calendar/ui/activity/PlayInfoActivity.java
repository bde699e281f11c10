package com.brarofen.calendar.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarofen.calendar.bean.AppInfo;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.bean.PlayInfo;
import com.brarofen.calendar.io.net.RequestManager;
import com.brarofen.calendar.ui.fragment.AppInstallDialog;
import com.brarofen.calendar.ui.fragment.DialogFragment;
import com.brarofen.calendar.ui.fragment.PlayInfoDialog;

import java.util.ArrayList;

/**
 * Lets the user choose a player for an event. A player that is not installed is opened in the
 * browser; back from there, its app (appId) is offered for install.
 */
public class PlayInfoActivity extends DialogHolderActivity {

  /**
   * The app of the player last opened in the browser.
   */
  public long appId;

  public static void launch(Context context, ArrayList<PlayInfo> playInfos, Event event, String source) {
    Intent intent = new Intent(context, PlayInfoActivity.class);
    intent.putExtra("key_playinfos", playInfos);
    intent.putExtra("key_event", event);
    intent.putExtra("key_source", source);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected DialogFragment createDialog() {
    return new PlayInfoDialog();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ArrayList<Long> ids = new ArrayList<Long>();
    ids.add(appId);
    RequestManager.fetchAppInfos(ids, new Response.Listener<ArrayList<AppInfo>>() {
      @Override
      public void onResponse(ArrayList<AppInfo> appInfos) {
        if (appInfos != null && !appInfos.isEmpty()) {
          AppInstallDialog.showInstallDialog(getSupportFragmentManager(), appInfos.get(0));
        } else {
          finish();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        finish();
      }
    }, this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    RequestManager.cancelAll(this);
  }
}
