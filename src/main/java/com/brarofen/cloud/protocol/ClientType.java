// Wire 1.x protocol enum, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

public enum ClientType implements ProtoEnum {
  CT_ANDROID(1);

  private final int value;

  private ClientType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
