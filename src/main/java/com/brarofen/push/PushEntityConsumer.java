package com.brarofen.push;

import com.brarofen.push.protocol.PushEntityV1;

/** Shows the notifications that a {@link DefaultPushEntityParser} has parsed. */
public interface PushEntityConsumer {

  void showNotification(PushEntityV1.Notification notification);

}
