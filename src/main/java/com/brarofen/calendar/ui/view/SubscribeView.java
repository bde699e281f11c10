/*
 * Implements ISubscribeView over a listitem_subscribe row: the constructor resolves the content
 * area, title, subtitle and cover by id, and the getters return those stored references unchanged.
 */
package com.brarofen.calendar.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarofen.calendar.R;

/**
 * Holds the views of a listitem_subscribe row, looked up once when the row is made.
 */
public class SubscribeView implements ISubscribeView {

  private View contentView;
  private TextView title;
  private TextView subTitle;
  private ImageView image;

  /**
   * contentView is the layout_content child, not the row itself, so a click listener set on it
   * covers only that area.
   */
  public SubscribeView(View cardView) {
    contentView = cardView.findViewById(R.id.layout_content);
    title = (TextView) cardView.findViewById(R.id.text_title);
    subTitle = (TextView) cardView.findViewById(R.id.text_subtitle);
    image = (ImageView) cardView.findViewById(R.id.image);
  }

  @Override
  public View getContentView() {
    return contentView;
  }

  @Override
  public TextView getTitle() {
    return title;
  }

  @Override
  public TextView getSubTitle() {
    return subTitle;
  }

  @Override
  public ImageView getImage() {
    return image;
  }
}
