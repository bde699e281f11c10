/*
 * Binds a subscribed-calendar card. The constructor creates the card view through newCardView and
 * keeps the item view's context. bind copies the title, subtitle and image from the model and sets
 * a click that runs the model's detail action. Subclasses override newCardView and extend bind to
 * fill extra views.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.view.View;

import com.brarofen.calendar.ui.model.ISubScribedCardModel;
import com.brarofen.calendar.ui.view.ISubscribedView;
import com.brarofen.calendar.ui.view.SubscribedViewImpl;

public class SubscribedCardControllerImpl implements ISubscribedCardController {

    private ISubscribedView view;

    private ISubScribedCardModel model;

    private Context context;

    public SubscribedCardControllerImpl(View itemView) {
        // newCardView is called from the constructor, so an override runs before the subclass's
        // own fields are initialized and must not rely on them.
        this.view = newCardView(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bind(ISubScribedCardModel model) {
        this.model = model;
        view.getTitle().setText(this.model.getTitle());
        view.getSubTitle().setText(this.model.getSubtitle());
        this.model.getImage().load(view.getImage());
        view.getContentView().setOnClickListener(cardOnClickListener);
    }

    public ISubScribedCardModel getModel() {
        return model;
    }

    public ISubscribedView getView() {
        return view;
    }

    private View.OnClickListener cardOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            model.getDetailAction(context).run();
        }
    };

    @Override
    public ISubscribedView newCardView(View itemView) {
        return new SubscribedViewImpl(itemView);
    }

}
