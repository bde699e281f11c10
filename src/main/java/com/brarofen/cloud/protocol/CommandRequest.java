// Wire 1.x message class, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REPEATED;

/** A command sent by the client. */
public final class CommandRequest extends Message {

  /**
   * Tags are the wire identity of each field, so changing a tag number breaks decoding by the
   * peer, while renaming the Java field does not.
   */
  @ProtoField(tag = 1, type = INT64)
  public final Long transactionId;

  @ProtoField(tag = 2, type = ENUM)
  public final CommandType type;

  /**
   * No type is given because the elements are messages, taken from the list's element type.
   */
  @ProtoField(tag = 3, label = REPEATED)
  public final List<KeyValue> parameter;

  private CommandRequest(Builder builder) {
    super(builder);
    this.transactionId = builder.transactionId;
    this.type = builder.type;
    // The list is copied into an unmodifiable one, so later changes to the builder's list do not
    // reach the built request.
    this.parameter = immutableCopyOf(builder.parameter);
  }

  public static final class Builder extends Message.Builder<CommandRequest> {
    public Long transactionId;
    public CommandType type;
    public List<KeyValue> parameter;

    public Builder transactionId(Long transactionId) {
      this.transactionId = transactionId;
      return this;
    }

    public Builder type(CommandType type) {
      this.type = type;
      return this;
    }

    public Builder parameter(List<KeyValue> parameter) {
      // checkForNulls rejects a list holding a null element here, at build time, instead of when
      // the message is encoded.
      this.parameter = checkForNulls(parameter);
      return this;
    }

    @Override
    public CommandRequest build() {
      // No field is labelled required, so any field left unset stays null in the built request.
      return new CommandRequest(this);
    }
  }
}
