// Wire 1.x protocol enum, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

public enum KEY implements ProtoEnum {
  /** Value: a serialized {@link ClientInfo}. */
  KEY_CLIENT_INFO(1),
  /** Value: one push entity as UTF-8 JSON. */
  KEY_PUSH_ENTITY(2);

  private final int value;

  private KEY(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
