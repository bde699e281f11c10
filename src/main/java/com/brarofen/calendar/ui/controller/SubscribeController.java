/*
 * Binds one subscribable card. The constructor builds the card's view holder and a
 * SubscribeButtonController over the same card view. bind fills the title, subtitle and image from
 * the model, hands the model's calendar to the button controller, and makes a content tap run the
 * model's detail action.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.view.View;

import com.brarofen.calendar.ui.model.ISubscribeModel;
import com.brarofen.calendar.ui.view.ISubscribeView;
import com.brarofen.calendar.ui.view.SubscribeView;

public class SubscribeController implements ISubscribeController {


  private ISubscribeView view;
  private ISubscribeModel model;
  private Context context;
  private SubscribeButtonController subscribeButtonController;

  public SubscribeController(Context context, View cardView, Object source) {
    this.context = context;
    view = newSubscribeView(cardView);
    subscribeButtonController = new SubscribeButtonController(cardView, source);

  }

  @Override
  public ISubscribeView newSubscribeView(View cardView) {
    return new SubscribeView(cardView);
  }

  @Override public void bind(ISubscribeModel model, int position) {
    this.model = model;

    view.getContentView().setOnClickListener(contentViewAction);

    subscribeButtonController.setCalendar(model.getCalendar());

    view.getTitle().setText(model.getTitle());
    view.getSubTitle().setText(model.getSubtitle());
    model.getImage().display(view.getImage());

  }

  /**
   * bind must run before the first tap, since the model is read at tap time; the detail action is
   * fetched fresh for each tap using the stored context.
   */
  private View.OnClickListener contentViewAction = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Runnable action = model.getDetailAction(context);
      action.run();
    }
  };

}
