// Wire 1.x message class, written by hand for this protocol (no wire-compiler 1.x is served).
package com.brarofen.cloud.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * An immutable protobuf message built through Builder; each field's tag fixes its number on the
 * wire, so a tag must keep matching the peer's definition.
 */
public final class ClientInfo extends Message {

  @ProtoField(tag = 1, type = STRING)
  public final String id;

  /**
   * Scalar fields are boxed, so null means the field was never set.
   */
  @ProtoField(tag = 2, type = BOOL)
  public final Boolean acceptConnection;

  @ProtoField(tag = 3, type = ENUM)
  public final ClientType clientType;

  @ProtoField(tag = 4, type = STRING)
  public final String clientId;

  @ProtoField(tag = 5, type = STRING)
  public final String model;

  @ProtoField(tag = 6, type = STRING)
  public final String ip;

  /**
   * port travels as a STRING field, not an integer, so a numeric port is sent as text.
   */
  @ProtoField(tag = 7, type = STRING)
  public final String port;

  @ProtoField(tag = 8, type = STRING)
  public final String authcode;

  @ProtoField(tag = 9, label = REPEATED)
  public final List<NameValue> attribute;

  /**
   * Instances come only from Builder.build. Each scalar field is read from the builder once here,
   * so changing the builder afterwards does not alter this message's scalar fields.
   */
  private ClientInfo(Builder builder) {
    super(builder);
    this.id = builder.id;
    this.acceptConnection = builder.acceptConnection;
    this.clientType = builder.clientType;
    this.clientId = builder.clientId;
    this.model = builder.model;
    this.ip = builder.ip;
    this.port = builder.port;
    this.authcode = builder.authcode;
    this.attribute = immutableCopyOf(builder.attribute);
  }

  /**
   * The fields are public and each setter returns this for chaining; a builder can be reused, and
   * each build takes its current values.
   */
  public static final class Builder extends Message.Builder<ClientInfo> {
    public String id;
    public Boolean acceptConnection;
    public ClientType clientType;
    public String clientId;
    public String model;
    public String ip;
    public String port;
    public String authcode;
    public List<NameValue> attribute;

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder acceptConnection(Boolean acceptConnection) {
      this.acceptConnection = acceptConnection;
      return this;
    }

    public Builder clientType(ClientType clientType) {
      this.clientType = clientType;
      return this;
    }

    public Builder clientId(String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder model(String model) {
      this.model = model;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder port(String port) {
      this.port = port;
      return this;
    }

    public Builder authcode(String authcode) {
      this.authcode = authcode;
      return this;
    }

    public Builder attribute(List<NameValue> attribute) {
      // checkForNulls rejects a list that holds a null element, so a bad attribute list fails at
      // this call rather than later.
      this.attribute = checkForNulls(attribute);
      return this;
    }

    /**
     * Nothing is defaulted or validated here: every field left unset stays null in the built
     * message.
     */
    @Override
    public ClientInfo build() {
      return new ClientInfo(this);
    }
  }
}
