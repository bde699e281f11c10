package com.brarofen.push.protocol;

/**
 * The part of a pushed entity every protocol version shares. Entities are JSON read with Gson,
 * so the field names are the JSON names.
 */
public class StandardPushEntity {

  private int msgType;
  private Callback callback;

  public int getMsgType() {
    return msgType;
  }

  public Callback getCallback() {
    return callback;
  }

  /** What the server gave to identify this push; equal callbacks mean the same push. */
  public static class Callback {
    private String id;
  }

}
