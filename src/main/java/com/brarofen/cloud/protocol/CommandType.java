// Wire 1.x protocol enum, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.ProtoEnum;

public enum CommandType implements ProtoEnum {
  /** Client to server: log in with a {@link ClientInfo}; the server answers with the same type. */
  CT_LOGIN(1),
  /** Server to client: push entities, each a {@link KEY#KEY_PUSH_ENTITY} parameter. */
  CT_PUSH(2);

  private final int value;

  private CommandType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
