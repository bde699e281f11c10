// Wire 1.x message class, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * Sent by the server: the answer to a request (same transaction id and type) or, with type
 * {@link CommandType#CT_PUSH}, pushed entities.
 */
public final class CommandResponse extends Message {
  public static final Long DEFAULT_TRANSACTIONID = 0L;
  /** 0 means success. */
  public static final Integer DEFAULT_CODE = 0;

  @ProtoField(tag = 1, type = INT64)
  public final Long transactionId;

  @ProtoField(tag = 2, type = ENUM)
  public final CommandType type;

  @ProtoField(tag = 3, type = INT32)
  public final Integer code;

  @ProtoField(tag = 4, label = REPEATED)
  public final List<KeyValue> parameter;

  private CommandResponse(Builder builder) {
    super(builder);
    this.transactionId = builder.transactionId;
    this.type = builder.type;
    this.code = builder.code;
    this.parameter = immutableCopyOf(builder.parameter);
  }

  public static final class Builder extends Message.Builder<CommandResponse> {
    public Long transactionId;
    public CommandType type;
    public Integer code;
    public List<KeyValue> parameter;

    public Builder transactionId(Long transactionId) {
      this.transactionId = transactionId;
      return this;
    }

    public Builder type(CommandType type) {
      this.type = type;
      return this;
    }

    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    public Builder parameter(List<KeyValue> parameter) {
      this.parameter = checkForNulls(parameter);
      return this;
    }

    @Override
    public CommandResponse build() {
      return new CommandResponse(this);
    }
  }
}
