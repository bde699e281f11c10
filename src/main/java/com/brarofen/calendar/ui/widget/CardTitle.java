/*
 * Inflates the card_title layout into this frame, binds its title text view, and sets that text
 * from the titleText attribute.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.brarofen.calendar.R;

public class CardTitle extends FrameLayout {

  @InjectView(R.id.text_card_title) public TextView title;

  public CardTitle(Context context) {
    this(context, null);
  }

  public CardTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    // Inflating with this as the root attaches the layout here and returns this frame, so
    // injection searches it.
    ButterKnife.inject(this, layoutInflater.inflate(R.layout.card_title, this));

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardTitle);
    // The text is null when titleText is unset.
    title.setText(typedArray.getText(R.styleable.CardTitle_titleText));
    typedArray.recycle();

  }
}
