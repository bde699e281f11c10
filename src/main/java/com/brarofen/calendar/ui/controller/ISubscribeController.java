/*
 * Contract for a subscribe-row controller that builds its view and binds a model with its list
 * position.
 */
package com.brarofen.calendar.ui.controller;

import android.view.View;

import com.brarofen.calendar.ui.model.ISubscribeModel;
import com.brarofen.calendar.ui.view.ISubscribeView;

public interface ISubscribeController {

  public ISubscribeView newSubscribeView(View convertView);

  public void bind(ISubscribeModel m, int position);
}
