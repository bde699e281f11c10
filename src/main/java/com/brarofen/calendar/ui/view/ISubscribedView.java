package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views every card of the subscribed list has.
 */
public interface ISubscribedView {

  public View getContentView();

  public TextView getTitle();

  public ImageView getImage();
}
