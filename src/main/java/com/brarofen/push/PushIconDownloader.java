package com.brarofen.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarofen.base.utils.DigestUtils;

import java.io.File;

/**
 * The cache file of a push notification's icon. {@link DefaultPushEntityParser} fetches the icon
 * into {@link #iconFile} before the notification is shown.
 */
public class PushIconDownloader {

  public final File iconFile;

  public PushIconDownloader(Context context, String url) {
    iconFile = new File(context.getCacheDir(), "push_icon_" + DigestUtils.digest(url));
  }

  /** Returns the downloaded icon, or null when it was not fetched or cannot be decoded. */
  public Bitmap download() {
    if (!iconFile.isFile()) {
      return null;
    }
    return BitmapFactory.decodeFile(iconFile.getPath());
  }

}
