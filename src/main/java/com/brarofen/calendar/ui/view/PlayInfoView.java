package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarofen.calendar.R;

/**
 * Holds the views of a listitem_playinfo row: the player's icon and name, and the label shown
 * when the player is installed.
 */
public class PlayInfoView {

  private View contentView;
  private ImageView appIcon;
  private TextView appName;
  private View textClient;

  public PlayInfoView(View convertView) {
    contentView = convertView;
    appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
    appName = (TextView) convertView.findViewById(R.id.app_name);
    textClient = convertView.findViewById(R.id.text_client);
  }

  public View getContentView() {
    return contentView;
  }

  public ImageView getAppIcon() {
    return appIcon;
  }

  public TextView getAppName() {
    return appName;
  }

  public View getTextClient() {
    return textClient;
  }
}
