package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one subscribe row: the tappable content, the title, the subtitle and the cover.
 */
public interface ISubscribeView {

  public View getContentView();

  public TextView getTitle();

  public TextView getSubTitle();

  public ImageView getImage();
}
