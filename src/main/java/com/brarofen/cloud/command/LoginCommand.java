/*
 * Builds the login request for the cloud server: one CommandRequest of type CT_LOGIN whose only
 * parameter is a serialized ClientInfo describing this device and user. Device, network and OS
 * details are read when buildRequest runs, not when the command is made, so wifi state and network
 * type reflect the moment the request is built. The listener is handed to BaseCommand.
 */
package com.brarofen.cloud.command;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.wire.ByteString;
import com.brarofen.base.utils.MD5Utils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.cloud.protocol.ClientInfo;
import com.brarofen.cloud.protocol.ClientType;
import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;
import com.brarofen.cloud.protocol.NameValue;
import com.brarofen.satellite.push.PushService;

import java.io.IOException;
import java.util.Arrays;

public class LoginCommand extends BaseCommand
{
    private Context context;
    private String userName;
    private String clientId;
    private String deviceModel;
    private String ipAddress;
    /**
     * Sent as an attribute; when null, the value is an empty string.
     */
    private String ssid;

    public LoginCommand(Context context, String userName, String clientId, String deviceModel, String ipAddress, PushService.Listener listener)
    {
        super(listener);
        this.context = context;
        this.userName = userName;
        this.clientId = clientId;
        this.deviceModel = deviceModel;
        this.ipAddress = ipAddress;
    }

    @Override
    public final CommandRequest buildRequest()
    {
        // The auth code is the MD5 of the user name; if hashing throws, an empty code is sent
        // instead of failing the login.
        String authcode;
        try {
            authcode = MD5Utils.getMD5(this.userName);
        } catch (IOException e) {
            authcode = "";
        }
        // ClientInfo is serialized on its own and carried as the byte value of a KEY_CLIENT_INFO
        // pair; acceptConnection is true only while wifi is connected, an empty IP becomes an
        // empty string, and four name/value attributes follow.
        KeyValue clientInfoParameter = new KeyValue.Builder()
                .key(KEY.KEY_CLIENT_INFO)
                .value(ByteString.of(
                        new ClientInfo.Builder()
                                .id(this.userName)
                                .acceptConnection(NetworkUtil.isWifiConnected(this.context))
                                .clientType(ClientType.CT_ANDROID)
                                .clientId(this.clientId)
                                .model(this.deviceModel)
                                .ip(TextUtils.isEmpty(this.ipAddress) ? "" : this.ipAddress)
                                .port("10201")
                                .authcode(authcode)
                                .attribute(Arrays.asList(new NameValue[] {
                                    new NameValue.Builder().name("ssid").value(this.ssid == null ? "" : this.ssid).build(),
                                    new NameValue.Builder().name("sdk_version").value(Build.VERSION.RELEASE).build(),
                                    new NameValue.Builder().name("rom").value(Build.DISPLAY).build(),
                                    new NameValue.Builder().name("network_type").value(NetworkUtil.getNetworkTypeName(this.context)).build()}
                                )).build().toByteArray()
                )).build();

        // Uses the transaction id held by BaseCommand.
        return new CommandRequest.Builder().transactionId(this.transactionId)
                .type(CommandType.CT_LOGIN)
                .parameter(Arrays.asList(new KeyValue[] {clientInfoParameter}))
                .build();
    }
}
