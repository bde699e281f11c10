/*
 * Contract for a subscribed-card controller that builds a card view and binds a model.
 */
package com.brarofen.calendar.ui.controller;

import android.view.View;

import com.brarofen.calendar.ui.model.ISubScribedCardModel;
import com.brarofen.calendar.ui.view.ISubscribedView;

public interface ISubscribedCardController {
  public ISubscribedView newCardView(View convertView);

  public void bind(ISubScribedCardModel m);
}
