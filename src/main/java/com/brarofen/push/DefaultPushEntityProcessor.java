package com.brarofen.push;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** The context and the message types that a push processor supports. */
public class DefaultPushEntityProcessor {

  public final Context context;
  public final Set<Integer> supportedMsgTypes;

  public DefaultPushEntityProcessor(Context context, int... supportedMsgTypes) {
    this.context = context;
    this.supportedMsgTypes = new HashSet<Integer>();
    for (int msgType : supportedMsgTypes) {
      this.supportedMsgTypes.add(msgType);
    }
  }

}
