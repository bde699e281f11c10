package com.brarofen.cloud;

import com.brarofen.cloud.command.BaseCommand;
import com.brarofen.cloud.command.CloudCommandHandler;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.ssl.SslHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * One connection to the cloud server, built by {@link CloudClientPipelineFactory}. The listener
 * hears of the connection, of every response and of the close.
 */
public class CloudClient
{
    /** One set of I/O threads for every client of the process. */
    private static final ChannelFactory channelFactory = new NioClientSocketChannelFactory(
            Executors.newCachedThreadPool(), Executors.newCachedThreadPool());

    final String host;
    final int port;
    final CloudCommandHandler listener;
    /** Set for a TLS connection (whose pipeline also watches for idle writes); null for plain TCP. */
    SslHandler sslHandler;
    /** Seconds without a write before the connection counts as idle. */
    int idleTimeout = 180;

    private Channel channel;

    public CloudClient(String host, int port, CloudCommandHandler listener)
    {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    public synchronized void connect()
    {
        ClientBootstrap bootstrap = new ClientBootstrap(channelFactory);
        bootstrap.setPipelineFactory(new CloudClientPipelineFactory(this));
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);
        channel = bootstrap.connect(new InetSocketAddress(host, port)).getChannel();
    }

    /** Sends the command's request. Waits for {@link #connect()} to return when called from onReady. */
    public synchronized void send(BaseCommand command)
    {
        channel.write(command.buildRequest());
    }

    /** The local address of the connection, or null before it is connected. */
    public synchronized String getLocalAddress()
    {
        if (channel == null || !(channel.getLocalAddress() instanceof InetSocketAddress))
            return null;
        return ((InetSocketAddress) channel.getLocalAddress()).getAddress().getHostAddress();
    }

    public synchronized void close()
    {
        if (channel != null)
            channel.close();
    }
}
