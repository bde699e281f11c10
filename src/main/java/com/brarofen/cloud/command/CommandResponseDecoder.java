package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandResponse;
import com.squareup.wire.Wire;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Reads the frames {@link CommandRequestEncoder} writes (body length, a zero word, the body) and
 * parses each body as a {@link CommandResponse}.
 */
public class CommandResponseDecoder extends FrameDecoder
{
    private static final Wire wire = new Wire();

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer)
            throws Exception
    {
        if (buffer.readableBytes() < 8)
            return null;
        buffer.markReaderIndex();
        int length = buffer.readInt();
        buffer.readInt();
        if (buffer.readableBytes() < length)
        {
            // the rest of the body has not arrived yet
            buffer.resetReaderIndex();
            return null;
        }
        byte[] body = new byte[length];
        buffer.readBytes(body);
        return wire.parseFrom(body, CommandResponse.class);
    }
}
