/*
 * Builds a fixed grid of rowCount rows with six buttons each, inflated once in the constructor,
 * plus a text view for the empty case added as the first child. Subclasses call setVisibleCount to
 * reveal the first N buttons and only the rows they need, and set the button text and tags
 * themselves. Every button sends its clicks to onClick. All rows start hidden and all buttons
 * invisible until setVisibleCount runs.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarofen.calendar.R;
import com.brarofen.calendar.util.CommonUtils;

public class ButtonTable extends TableLayout implements View.OnClickListener {

  protected int maxCount;
  protected int rowCount;
  protected TableRow[] tableRows;
  protected Button[] buttons;
  protected TextView emptyView;

  public ButtonTable(Context context) {
    this(context, null);
  }

  public ButtonTable(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonTable);
    rowCount = a.getInt(R.styleable.ButtonTable_rowCount, 1);
    String emptyText = a.getString(R.styleable.ButtonTable_emptyText);
    a.recycle();

    emptyView = new TextView(context);
    emptyView.setText(emptyText);
    this.addView(emptyView);

    maxCount = rowCount * 6;
    tableRows = new TableRow[rowCount];
    buttons = new Button[rowCount * 6];

    for (int i = 0; i < rowCount; i++) {
      tableRows[i] = new TableRow(context);
      for (int j = 0; j < 6; j++) {
        // Inflated without a parent, so the button's layout comes only from the TableRow params
        // added below.
        Button button = (Button) inflater.inflate(R.layout.btn_episode, null);
        button.setOnClickListener(this);
        button.setVisibility(INVISIBLE);
        buttons[i * 6 + j] = button;
        TableRow.LayoutParams layoutParams =
            new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (j != 0) {
          layoutParams.leftMargin = CommonUtils.dipToPx(10);
        }
        tableRows[i].addView(button, layoutParams);
      }

      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      if (i != 0) {
        lp.topMargin = CommonUtils.dipToPx(10);
      }
      tableRows[i].setVisibility(GONE);
      addView(tableRows[i], lp);
    }
  }

  @Override public void onClick(View v) {
  }

  protected final void setVisibleCount(int totalCount) {
    // Counts above the grid's capacity are clamped, so extra items are never shown.
    totalCount = totalCount > maxCount ? maxCount : totalCount;
    for (int i = 0; i < rowCount * 6; i++) {
      // INVISIBLE rather than GONE keeps each empty cell's space, so the buttons in a part-filled
      // row stay as wide as in a full one.
      buttons[i].setVisibility(i < totalCount ? VISIBLE : INVISIBLE);
    }
    int row;
    if (totalCount == 0) {
      row = 0;
      emptyView.setVisibility(VISIBLE);
    } else {
      // Rows needed, rounded up: 6 buttons give (5 / 6) + 1 = 1 row, 7 give (6 / 6) + 1 = 2.
      row = (totalCount - 1) / 6 + 1;
      emptyView.setVisibility(GONE);
    }
    for (int i = 0; i < rowCount; i++) {
      tableRows[i].setVisibility(i < row ? VISIBLE : GONE);
    }
  }

  /**
   * Sets the text of the view shown when there are no buttons.
   * @param str the text to show.
   */
  public void setEmptyString(String str) {
    emptyView.setText(str);
  }

  /**
   * Sets the click listener of the view shown when there are no buttons.
   * @param listener your click listener.
   */
  public void setOnEmptyViewClickListener(OnClickListener listener) {
    emptyView.setOnClickListener(listener);
  }
}
