/*
 * Binds one subscribe list item. The constructor builds the view holder and the subscribe button
 * controller from the item view. Each bind fills the title, subtitle and image from a model, hands
 * the model's calendar to the button controller and wires the item click. bind can be called again
 * with another model; it overwrites the stored model and every displayed field.
 */
package com.brarofen.calendar.ui.controller;

import android.content.Context;
import android.view.View;

import com.brarofen.calendar.io.image.Image;
import com.brarofen.calendar.ui.model.ISubscribeModel;
import com.brarofen.calendar.ui.view.ISubscribeView;
import com.brarofen.calendar.ui.view.SubscribeViewImpl;

public class SubscribeControllerImpl implements
        ISubscribeController {

    private ISubscribeView view;

    private SubscribeButtonController subscribeButtonController;

    private ISubscribeModel model;

    private Context context;

    public SubscribeControllerImpl(Context context, View itemView) {
        this.context = context;
        this.view = newSubscribeView(itemView);
        subscribeButtonController = new SubscribeButtonController(itemView);
    }

    @Override
    public ISubscribeView newSubscribeView(View itemView) {
        return new SubscribeViewImpl(itemView);
    }

    @Override
    public void bind(ISubscribeModel model) {
        this.model = model;
        view.getContentView().setOnClickListener(contentViewAction);
        subscribeButtonController.setCalendar(model.getCalendar());
        view.getTitle().setText(model.getTitle());
        view.getSubTitle().setText(model.getSubTitle());
        Image image = model.getImage();
        image.load(view.getImage());
    }

    /**
     * Reads the model field at click time, so a click runs the action of the model bound most
     * recently, built with the constructor's context.
     */
    private View.OnClickListener contentViewAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            model.getItemAction(context).run();
        }
    };



}
