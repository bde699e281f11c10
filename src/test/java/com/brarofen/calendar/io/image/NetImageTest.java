/*
 * Checks NetImage.display on an ImageView under Robolectric. With an empty url, the view keeps the
 * given placeholder drawable. With a url served by CalendarServer, the view ends up holding a
 * bitmap at the requested size, and the test polls the paused main looper until a BitmapDrawable
 * appears.
 */
package com.brarofen.calendar.io.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brarofen.stub.CalendarServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetImageTest {

  /** A cover with no url shows the placeholder; one with a url shows the fetched image. */
  @Test
  public void displayShowsPlaceholderOrTheImage() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Drawable placeholder = new ColorDrawable(Color.GRAY);
    ImageView view = new ImageView(app);
    new NetImage(60, 80, "", placeholder).display(view);
    assertSame(placeholder, view.getDrawable());

    // CalendarServer.start returns the port it listens on, and that port is built into the image
    // url.
    String url = "http://127.0.0.1:" + CalendarServer.start(0) + "/images/dragon.png";
    new NetImage(60, 80, url, placeholder).display(view);
    // The loop is bounded at 500 rounds of about 60 ms each, so the test cannot hang. If no bitmap
    // arrives, the cast below fails instead.
    for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
      // Picasso batches its results with a delay of the (paused) clock
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
    Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
    assertNotNull(shown);
    // The bitmap must have the 60 by 80 size given to the constructor.
    assertEquals(60, shown.getWidth());
    assertEquals(80, shown.getHeight());
  }
}
