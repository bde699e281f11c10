/*
 * Lays out its visible children left to right, wrapping to a new row when the next child would
 * pass the available width, with a 10dp gap between neighbours and between rows. onMeasure and
 * onLayout repeat the same wrapping arithmetic, so the height reserved in measurement matches
 * where children are placed. A title TextView is built from the ButtonTable attributes and becomes
 * a child only when a subclass calls addTitleView.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;

public class ButtonGroup extends ViewGroup implements View.OnClickListener {

  protected Context context;
  protected int rows;
  protected TextView titleView;

  public ButtonGroup(Context context) {
    this(context, null);
  }

  public ButtonGroup(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ButtonGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    // Reads the same styleable as ButtonTable, so rowCount defaults to 1 and emptyText is null
    // when absent.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonTable);
    rows = a.getInt(R.styleable.ButtonTable_rowCount, 1);
    String emptyText = a.getString(R.styleable.ButtonTable_emptyText);
    a.recycle();

    titleView = new TextView(context);
    titleView.setText(emptyText);
  }

  @Override public void onClick(View v) {
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    int count = getChildCount();
    int x = 0;
    int y = 0;
    int row = 0;
    int index = 0;
    for (int i = 0; i < count; i++) {
      View view = getChildAt(i);
      if (view.getVisibility() != GONE) {
        // A spec of 0 is UNSPECIFIED with size 0, so each child takes its own natural size rather
        // than being stretched.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // x is the right edge of the current child: with a 300px width, 100px children and a 20px
        // gap, x goes 100, 220, then 340, which wraps the third child.
        x += width + (index == 0 ? 0 : CommonUtils.dipToPx(10));
        // On overflow an item after the first starts a new row, so x restarts at this item's width.
        if (x > measuredWidth && index > 0) {
          x = width;
          row += 1;
          index = 0;
        }
        // Uses the current child's height, so with 40px children and a 10px gap, row 1 gives 1 *
        // 50 + 40 = 90.
        y = row * (height + CommonUtils.dipToPx(10)) + height;
        index++;
      }
    }

    // With no visible children y stays 0, so the group measures zero high.
    setMeasuredDimension(measuredWidth, y);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = getChildCount();
    int columns = r - l;
    int x = 0;
    int y = 0;
    int row = 0;
    int index = 0;
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() != GONE) {
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        x += width + (index == 0 ? 0 : CommonUtils.dipToPx(10));
        if (x > columns && index > 0) {
          x = width;
          row += 1;
          index = 0;
        }
        y = row * (height + CommonUtils.dipToPx(10)) + height;
        // x and y are the child's right and bottom edges, so its box is found by subtracting its
        // size.
        child.layout(x - width, y - height, x, y);
        index++;
      }
    }
  }

  protected final void addTitleView() {
    addView(titleView);
  }
}
