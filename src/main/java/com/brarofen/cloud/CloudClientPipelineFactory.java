/*
 * Builds the Netty pipeline for each connection a CloudClient opens, taking host, port, listener,
 * SSL handler and idle timeout from that client. With an SSL handler it adds a write-idle check
 * and TLS in front of the command codec; without one it holds only the codec and the connection
 * manager.
 */
package com.brarofen.cloud;

import com.brarofen.cloud.command.CommandRequestEncoder;
import com.brarofen.cloud.command.CommandResponseDecoder;
import com.brarofen.cloud.connection.SimpleConnectionManager;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class CloudClientPipelineFactory implements ChannelPipelineFactory
{
    /** One idle timer, and so one timer thread, for every pipeline of the process. */
    private static final Timer idleTimer = new HashedWheelTimer();

    final CloudClient client;

    public CloudClientPipelineFactory(CloudClient client)
    {
        this.client = client;
    }

    @Override
    public ChannelPipeline getPipeline()
    {
        if (this.client.sslHandler != null)
        {
            // Inbound data runs top to bottom (idle check, decryption, response decoding,
            // connection manager); outbound requests run bottom to top, encoded then encrypted.
            // The timeout is in seconds and covers writes only; zero disables it.
            return Channels.pipeline(
                    new IdleStateHandler(idleTimer, 0, this.client.idleTimeout, 0),
                    this.client.sslHandler,
                    new CommandResponseDecoder(),
                    new CommandRequestEncoder(),
                    new SimpleConnectionManager(this.client.host, this.client.port,
                            this.client.listener));
        }

        return Channels.pipeline(
                new CommandResponseDecoder(),
                new CommandRequestEncoder(),
                new SimpleConnectionManager(this.client.host, this.client.port, this.client.listener));
    }
}
