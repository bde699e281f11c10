/*
 * Frames each outgoing CommandRequest as a length-prefixed byte buffer for the channel; any other
 * message passes downstream unchanged.
 */
package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandRequest;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class CommandRequestEncoder extends OneToOneEncoder
{

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, final Object obj)
    {
        if (obj instanceof CommandRequest)
        {
            CommandRequest request = (CommandRequest) obj;
            final byte[] body = request.toByteArray();
            // The length counts only the body, not the eight header bytes: a 20-byte body gives a
            // 28-byte frame starting with 20, written big-endian.
            final int totalLength = body.length;

            // body length, a zero word, then the body itself
            ChannelBuffer cb = ChannelBuffers.dynamicBuffer();
            cb.writeInt(totalLength);
            cb.writeInt(0);
            cb.writeBytes(body);
            return cb;
        }
        return obj;
    }
}
