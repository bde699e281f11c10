/*
 * Turns Netty 3 upstream channel events into CloudCommandHandler calls, logging each event under
 * one tag. The host and port are used only to label those log lines. The handler keeps no state
 * beyond its constructor fields, so each event is handled on its own.
 */
package com.brarofen.cloud.connection;

import android.util.Log;

import com.brarofen.cloud.command.CloudCommandHandler;
import com.brarofen.cloud.protocol.CommandResponse;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Last handler of the pipeline: tells the {@link CloudCommandHandler} when the connection is up,
 * hands it every response and tells it when the channel is closed. Any error closes the channel.
 */
public class SimpleConnectionManager extends SimpleChannelUpstreamHandler
{
    private static final String TAG = "CloudConnection";

    private final String host;
    private final int port;
    private final CloudCommandHandler listener;

    public SimpleConnectionManager(String host, int port, CloudCommandHandler listener)
    {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
    {
        Log.i(TAG, "connected to " + host + ":" + port);
        listener.onReady();
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
    {
        // Messages of any other type are dropped without a listener call or a log line.
        if (e.getMessage() instanceof CommandResponse)
            listener.onResponseReceived(e.getChannel(), (CommandResponse) e.getMessage());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
    {
        Log.w(TAG, "connection to " + host + ":" + port + " failed: " + e.getCause());
        // In Netty 3, closing the channel fires channelClosed, so the listener learns of the
        // failure through onChannelClosed rather than through a separate error callback.
        e.getChannel().close();
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
    {
        Log.i(TAG, "connection to " + host + ":" + port + " closed");
        listener.onChannelClosed(e.getChannel());
    }
}
