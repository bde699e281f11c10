/*
 * A row of seven weekday headings, each as wide as the day background drawable, with a weight-1
 * spacer before every heading but the first, the same spacer pattern the week rows use.
 * setFirstDayOfWeek fills in the heading text in order from one of two string arrays.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.calendar.R;

import java.util.Calendar;

public class WeekDayLabelView extends LinearLayout {

    private int dayWidth;
    private TextView[] labels = new TextView[7];

    public WeekDayLabelView(Context context) {
        this(context, null);
    }

    public WeekDayLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dayWidth = getResources().getDrawable(R.drawable.day_bg).getIntrinsicWidth();
        for (int i = 0; i < 7; i++) {
            TextView day = (TextView) LayoutInflater.from(context).inflate(R.layout.weekdaylabel, null);
            if (i != 0) {
                View space = new View(context);
                LayoutParams params = generateDefaultLayoutParams();
                params.width = 0;
                params.height = 0;
                params.weight = 1;
                addView(space, params);
            }
            addView(day);
            labels[i] = day;
            day.setWidth(dayWidth);
        }
    }

    public final void setFirstDayOfWeek(int firstDay) {
        // Any first day other than Monday gets the Sunday-start labels; each array needs at least
        // seven entries.
        String[] labelStrings = firstDay == Calendar.MONDAY ? getResources().getStringArray(R.array.weekday_labels_monday_start)
                : getResources().getStringArray(R.array.weekday_labels_sunday_start);
        for (int i = 0; i < 7; i++) {
            labels[i].setText(labelStrings[i]);
        }
    }

}
