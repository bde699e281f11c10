/*
 * Contract for an event-card controller: it builds a card view from a row and binds a model with
 * an optional date header.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.view.View;

import com.brarofen.calendar.ui.model.ICardModel;
import com.brarofen.calendar.ui.view.ICardView;

public interface ICardController {

  public void bind(ICardModel m, boolean showDate);

  public Context getContext();

  public ICardView newCardView(View convertView);
}
