/*
 * Holds a label text view, built in the constructor from the layout's attributes, and at most one
 * EditText. When that EditText is added it is pushed down by the label's text size and the label
 * text falls back to its hint. A text watcher then fades the label in while there is text and out
 * when the field is emptied. Focus changes toggle the label's enabled state so its text appearance
 * can reflect focus.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;

/**
 * Custom layout that contains an {@link android.widget.EditText},
 * and fades in a label above the text edit while it has text.
 */
public final class FloatLabelLayout extends RelativeLayout {

  private CharSequence labelText;
  private TextView labelView;
  private EditText editText;

  public FloatLabelLayout(Context context) {
    this(context, null);
  }

  public FloatLabelLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FloatLabelLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelLayout);
    final int hpad = a.getDimensionPixelSize(R.styleable.FloatLabelLayout_floatLabelTextSidePadding, CommonUtils.dipToPx(9));
    labelText = a.getText(R.styleable.FloatLabelLayout_floatLabelText);

    labelView = new TextView(context);
    labelView.setPadding(hpad, 0, hpad, 0);
    labelView.setVisibility(View.INVISIBLE);
    labelView.setTextAppearance(context,
        a.getResourceId(R.styleable.FloatLabelLayout_floatLabelTextAppearance, android.R.style.TextAppearance_Small));
    // This goes through the addView override below, but the label is not an EditText so it is
    // added unchanged.
    addView(labelView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    a.recycle();
  }

  @Override
  public final void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child instanceof EditText) {
      if (editText != null) {
        throw new IllegalArgumentException("We already have an EditText, can only have one");
      }

      // Copies the given params into RelativeLayout params so a top margin can be set, whatever
      // type the caller passed.
      LayoutParams relParams = new LayoutParams(params);
      params = relParams;
      // The margin, in pixels, equals the label's text size, leaving room for the label above the
      // field.
      relParams.topMargin = (int) labelView.getTextSize();

      editText = (EditText) child;
      editText.addTextChangedListener(new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
          if (TextUtils.isEmpty(s)) {
            // Fades out only a label that is showing, so emptying an already empty field starts
            // nothing; the label slides down half its height over 300ms and becomes GONE at the
            // end.
            if (labelView.getVisibility() == View.VISIBLE) {
              ViewPropertyAnimator.animate(labelView).alpha(0f).translationY(labelView.getHeight() / 2)
                  .setDuration(300)
                  .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                      labelView.setVisibility(View.GONE);
                    }
                  })
                  .start();
            }
          } else {
            if (labelView.getVisibility() != View.VISIBLE) {
              labelView.setVisibility(View.VISIBLE);
              // Alpha and offset are set before animating so the label starts hidden and half its
              // height lower.
              ViewHelper.setAlpha(labelView, 0f);
              ViewHelper.setTranslationY(labelView, labelView.getHeight() / 2);
              // setListener(null) clears the listener left by a fade-out, which would otherwise
              // set the label GONE when this fade-in ends.
              ViewPropertyAnimator.animate(labelView).alpha(1f).translationY(0f)
                  .setDuration(300)
                  .setInterpolator(new DecelerateInterpolator())
                  .setListener(null)
                  .start();
            }
          }
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
      });

      editText.setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          labelView.setEnabled(hasFocus);
        }
      });

      // The label text is chosen once here, so setLabelText only has an effect when called before
      // the EditText is added.
      labelView.setText(labelText == null ? editText.getHint() : labelText);
    }
    super.addView(child, index, params);
  }

  public final void setLabelText(CharSequence labelText) {
    this.labelText = labelText;
  }

}
