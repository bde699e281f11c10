/*
 * Fills a ButtonGroup with one button per tag string, and a button's click opens TagFilterActivity
 * with that tag and the vertical passed along with the list. A null or empty list clears the
 * buttons and calls addTitleView instead, keeping the previous vertical.
 */
package com.brarofen.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brarofen.calendar.bean.Vertical;
import com.brarofen.calendar.ui.activity.TagFilterActivity;

import java.util.List;

public class TagGroup extends ButtonGroup {
  private Vertical vertical;

  public TagGroup(Context context) {
    super(context);
  }

  public TagGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TagGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setTags(Vertical vertical, List<String> tags) {
    removeAllViews();
    if (tags == null || tags.size() == 0) {
      addTitleView();
    } else {
      this.vertical = vertical;
      for (String tag : tags) {
        Button btn = new Button(context);
        // The tag text is stored on the button so that onClick can read it back from the clicked
        // view.
        btn.setTag(tag);
        btn.setOnClickListener(this);
        btn.setText(tag);
        addView(btn);
      }
    }
  }

  @Override
  public void onClick(View v) {
    String tag = (String) v.getTag();
    TagFilterActivity.launch(getContext(), vertical, tag);
  }

}
