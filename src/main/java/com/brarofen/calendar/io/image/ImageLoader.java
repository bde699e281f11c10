/*
 * load wraps a URL in a builder whose public width, height and placeholder fields callers set
 * directly; the private constructor makes load the only way to create one.
 */
package com.brarofen.calendar.io.image;

import android.graphics.drawable.Drawable;

public class ImageLoader {

    public static class ImageBuilder {
        public String url;
        public int width;
        public int height;
        public Drawable placeholder;

        private ImageBuilder(String url) {
            this.url = url;
        }
    }

    public static ImageBuilder load(String url) {
        return new ImageBuilder(url);
    }

}
