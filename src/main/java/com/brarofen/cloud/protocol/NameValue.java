// Wire 1.x message class, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * A pair of two strings, unlike KeyValue, whose key is an enum and whose value is bytes.
 */
public final class NameValue extends Message {

  @ProtoField(tag = 1, type = STRING)
  public final String name;

  @ProtoField(tag = 2, type = STRING)
  public final String value;

  /**
   * Fields left unset in the builder stay null, because there is no required label or default.
   */
  private NameValue(Builder builder) {
    super(builder);
    this.name = builder.name;
    this.value = builder.value;
  }

  public static final class Builder extends Message.Builder<NameValue> {
    public String name;
    public String value;

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public NameValue build() {
      return new NameValue(this);
    }
  }
}
