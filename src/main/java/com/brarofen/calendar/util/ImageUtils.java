package com.brarofen.calendar.util;

import android.graphics.Bitmap;

public class ImageUtils {

  /**
   * A mutable ARGB_8888 copy of the bitmap, to draw on; the source is left as it is.
   */
  public static Bitmap copyToMutable(Bitmap source) {
    return source.copy(Bitmap.Config.ARGB_8888, true);
  }
}
