/*
 * Callbacks for a cloud connection: it is ready, a response arrives on a channel, or a channel
 * closes.
 */
package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandResponse;

import org.jboss.netty.channel.Channel;

public interface CloudCommandHandler {

  void onReady();

  void onResponseReceived(Channel channel, CommandResponse response);

  void onChannelClosed(Channel channel);

}
