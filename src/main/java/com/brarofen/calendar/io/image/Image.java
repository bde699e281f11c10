package com.brarofen.calendar.io.image;

import android.widget.ImageView;

public interface Image {
    /**
     * 展示图片
     *
     * @param imageView imageView
     */
    void display(ImageView imageView);
}
