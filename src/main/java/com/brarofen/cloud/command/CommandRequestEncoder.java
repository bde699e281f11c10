package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandRequest;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class CommandRequestEncoder extends OneToOneEncoder
{

    @Override
    protected Object ___3(final Object obj)
    {
        if (obj instanceof CommandRequest)
        {
            CommandRequest request = (CommandRequest) obj;
            final byte[] body = request.toByteArray();
            final int totalLength = body.length;

            // body length, a zero word, then the body itself
            ChannelBuffer cb = ChannelBuffers.___3();
            cb.ʽ(totalLength);
            cb.ʽ(0);
            cb.ˊ(body);
            return cb;
        }
        return obj;
    }
}
