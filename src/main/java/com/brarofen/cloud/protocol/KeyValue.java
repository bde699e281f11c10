// Wire 1.x message class, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.ByteString;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.ENUM;

/**
 * The meaning of the raw bytes in value depends on key; see the KEY constants.
 */
public final class KeyValue extends Message {

  @ProtoField(tag = 1, type = ENUM)
  public final KEY key;

  /**
   * PushService reads a KEY_PUSH_ENTITY value as UTF-8 text and skips the pair when value is null.
   */
  @ProtoField(tag = 2, type = BYTES)
  public final ByteString value;

  private KeyValue(Builder builder) {
    super(builder);
    this.key = builder.key;
    // Fields left unset in the builder stay null, since neither tag declares a default.
    this.value = builder.value;
  }

  public static final class Builder extends Message.Builder<KeyValue> {
    public KEY key;
    public ByteString value;

    public Builder key(KEY key) {
      this.key = key;
      return this;
    }

    public Builder value(ByteString value) {
      this.value = value;
      return this;
    }

    @Override
    public KeyValue build() {
      return new KeyValue(this);
    }
  }
}
