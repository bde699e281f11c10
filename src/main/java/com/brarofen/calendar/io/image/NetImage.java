/*
 * Shows an image from a URL in an ImageView through Picasso, resized to the width and height given
 * to the constructor. A null or empty URL puts the placeholder in place directly without loading
 * anything. Otherwise the placeholder shows while Picasso loads.
 */
package com.brarofen.calendar.io.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.brarofen.base.config.GlobalConfig;

public class NetImage implements Image {

    private int width;
    private int height;
    private String url;
    private Drawable placeholder;

    public NetImage(int width, int height, String url, Drawable placeholder) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.placeholder = placeholder;
    }

    @Override
    public final void display(ImageView imageView) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches Picasso.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(placeholder);
        } else {
            Picasso.with(GlobalConfig.getAppContext()).load(url).resize(width, height)
                    .placeholder(placeholder).into(imageView, null);
        }
    }
}
