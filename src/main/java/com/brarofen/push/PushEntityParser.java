/*
 * Contract for acting on decoded push entities, with a pluggable handler deciding whether each
 * download is handled.
 */
package com.brarofen.push;

import com.brarofen.push.protocol.PushEntityV1;

public interface PushEntityParser {

  boolean handleNotification(PushEntityV1.Notification notification);

  int handleRedirect(PushEntityV1.Redirect msg);

  interface DownloadHandler {
    boolean handleDownload(PushEntityV1.Download download);
  }

}
