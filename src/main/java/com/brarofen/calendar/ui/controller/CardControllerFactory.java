package com.brarofen.calendar.ui.controller;

import android.view.View;

import com.brarofen.calendar.bean.Vertical;

public class CardControllerFactory {

  private CardControllerFactory() {
  }

  /**
   * Every vertical currently maps to CardControllerImpl; the switch is where a per-vertical
   * controller would be chosen.
   */
  public static ICardController newCardController(Vertical cardType, View convertView) {
    switch (cardType) {
      // No vertical has a specified controller; all use CardControllerImpl
    }
    return new CardControllerImpl(cardType, convertView);
  }
}
