/*
 * Binds an ICardModel to the views of one event card, which EventCardViewFactory looks up by
 * vertical. The model is stored on each bind. Two listeners created once per controller read that
 * stored model when clicked, so a recycled row runs the actions of its latest card. Optional views
 * such as date, time, action, card title, description, subtitle and image are filled only when the
 * card view supplies them.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.model.ICardModel;
import com.brarofen.calendar.ui.view.EventCardViewFactory;
import com.brarofen.calendar.ui.view.ICardView;
import com.brarofen.calendar.ui.widget.CardTitle;

public class CardControllerImpl implements ICardController {

  protected ICardModel model;
  protected ICardView view;
  protected Vertical vertical;
  protected Context context;

  /**
   * The vertical is assigned before newCardView because the factory lookup reads it.
   */
  public CardControllerImpl(Vertical vertical, View contentView) {
    this.vertical = vertical;
    view = newCardView(contentView);
    context = contentView.getContext();
  }

  /**
   * Overridable hook that builds the card view.
   */
  public ICardView newCardView(View convertView) {
    return EventCardViewFactory.newCardView(vertical, convertView);
  }

  public Context getContext() {
    return context;
  }

  public void bind(final ICardModel m, boolean showDate) {
    // Kept for the click listeners, which read the model at click time rather than at bind time.
    model = m;

    // The date layout is always present; showDate comes from the adapter's previous-item
    // comparison.
    view.getLayoutDate().setVisibility(showDate ? View.VISIBLE : View.GONE);
    // A non-null date view is taken to come with the today icon, which shows only for today's
    // cards.
    if (view.getDate() != null) {
      view.getDate().setText(m.getDateText());
      view.getIcToday().setVisibility(m.isToday() ? View.VISIBLE : View.GONE);
    }
    // A null time text clears the time, so a recycled row never shows the previous item's time.
    if (view.getTime() != null) {
      view.getTime().setText(m.getTimeText());
    }
    view.getCard().setOnClickListener(cardAction);
    if (view.getActionView() != null) {
      // The play action view shows only for events that have already happened.
      view.getActionView().setVisibility(m.isHappened() ? View.VISIBLE : View.GONE);
      view.getActionView().setOnClickListener(action);
    }
    view.getTitle().setText(m.getTitle());

    CardTitle cardTitle = view.getCardTitle();
    if (cardTitle != null) {
      cardTitle.title.setText(m.getSubtitleText());
    }

    TextView desc = view.getDescription();
    if (desc != null) {
      // Hidden when the description is null or empty, so an empty card has no blank line.
      desc.setVisibility(TextUtils.isEmpty(m.getDescription()) ? View.GONE : View.VISIBLE);
      desc.setText(m.getDescription());
    }

    TextView subtitle = view.getSubTitle();
    if (subtitle != null) {
      subtitle.setText(m.getSubtitle());
    }

    final ImageView cardImage = view.getImage();
    // Loading is left to the model's image object; nothing is displayed when either side is
    // absent.
    if (m.getImage() != null && cardImage != null) {
      m.getImage().display(cardImage);
    }
  }

  private final View.OnClickListener cardAction = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // A null action makes the click do nothing.
      if (model.getClickAction(context) != null)
        model.getClickAction(context).run();
    }
  };
  private final View.OnClickListener action = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Runs the model's play action, if any, from the action view.
      if (model.getPlayAction(context) != null)
        model.getPlayAction(context).run();
    }
  };
}
