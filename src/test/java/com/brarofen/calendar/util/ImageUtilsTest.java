package com.brarofen.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

  /** The letter icon is drawn on a mutable copy of an immutable bitmap. */
  @Test
  public void copyToMutableKeepsThePixels() {
    Bitmap source = Bitmap.createBitmap(new int[] {Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2,
        Bitmap.Config.ARGB_8888);
    assertFalse(source.isMutable());
    Bitmap copy = ImageUtils.copyToMutable(source);
    assertTrue(copy.isMutable());
    copy.setPixel(0, 0, Color.BLUE);
    assertEquals(Color.RED, copy.getPixel(1, 1));
    assertEquals(Color.RED, source.getPixel(0, 0));
  }
}
