package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarofen.calendar.ui.widget.CardTitle;

/**
 * The views of one event row. A getter returns null when the row's layout has no such view.
 */
public interface ICardView {

  public View getLayoutDate();

  public TextView getDate();

  public View getIcToday();

  public TextView getTime();

  public View getCard();

  public View getActionView();

  public TextView getTitle();

  public CardTitle getCardTitle();

  public TextView getDescription();

  public TextView getSubTitle();

  public ImageView getImage();
}
