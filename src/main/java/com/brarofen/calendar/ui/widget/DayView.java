/*
 * Shows one day cell of the calendar as a vertical layout, padded top and bottom, holding a
 * day-number text view. setIsToday swaps between two color state lists, and selection is passed on
 * to the text so its colors can follow it.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.calendar.R;

import java.util.Calendar;

public class DayView extends LinearLayout {

  private TextView dayText;
  private ColorStateList textColor;
  private ColorStateList todayTextColor;

  Calendar date;

  public DayView(Context context) {
    super(context);
    Resources resources = getResources();
    setOrientation(VERTICAL);
    int padding = resources.getDimensionPixelOffset(R.dimen.dayview_padding_top);
    setPadding(0, padding, 0, padding);

    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated without a parent, so addView gives it generateDefaultLayoutParams, which centers it
    // horizontally.
    dayText = (TextView) inflater.inflate(R.layout.text_dayview, null);
    textColor = resources.getColorStateList(R.color.calendar_text_color);
    todayTextColor = resources.getColorStateList(R.color.calendar_text_color_today);
    dayText.setTextColor(textColor);
    addView(dayText);
  }

  public void setIsToday(boolean isToday) {
    if (isToday)
      dayText.setTextColor(todayTextColor);
    else
      dayText.setTextColor(textColor);
  }

  @Override public void setSelected(boolean newState) {
    // Skips repeat calls so the text's selected state isn't set again.
    if (isSelected() == newState) return;
    super.setSelected(newState);
    dayText.setSelected(newState);
  }

  public void setDay(Calendar date) {
    // Keeps the given Calendar itself, not a copy, so later changes the caller makes to it show
    // through date.
    this.date = date;
    dayText.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
  }

  @Override protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
    LinearLayout.LayoutParams layoutParams = super.generateDefaultLayoutParams();
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    return layoutParams;
  }
}
