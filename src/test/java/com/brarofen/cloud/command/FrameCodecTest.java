/*
 * Checks the two Netty codecs of the command channel in embedders, without a socket. The encoder
 * test reads a frame back field by field. The decoder test feeds two back-to-back frames in two
 * uneven pieces, to show that a partial frame is held until it is complete.
 */
package com.brarofen.cloud.command;

import com.brarofen.cloud.protocol.CommandRequest;
import com.brarofen.cloud.protocol.CommandResponse;
import com.brarofen.cloud.protocol.CommandType;
import com.brarofen.cloud.protocol.KEY;
import com.brarofen.cloud.protocol.KeyValue;
import com.squareup.wire.ByteString;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Frames: body length, a zero word, then the Wire body. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {
  /**
   * Wraps the text as a Wire ByteString so it can sit in a request or response parameter.
   */
  private static KeyValue value(KEY key, String text) {
    return new KeyValue.Builder().key(key).value(ByteString.of(text.getBytes())).build();
  }

  @Test
  public void encoderWritesLengthZeroAndBody() {
    CommandRequest request = new CommandRequest.Builder().transactionId(7L).type(CommandType.CT_LOGIN)
        .parameter(Collections.singletonList(value(KEY.KEY_CLIENT_INFO, "info"))).build();
    EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new CommandRequestEncoder());
    encoder.offer(request);
    ChannelBuffer frame = encoder.poll();
    byte[] body = request.toByteArray();
    // The first int is the body length only and does not count the eight header bytes.
    assertEquals(body.length, frame.readInt());
    assertEquals(0, frame.readInt());
    // Whatever follows the two ints must equal the Wire encoding of the request, byte for byte.
    byte[] rest = new byte[frame.readableBytes()];
    frame.readBytes(rest);
    assertArrayEquals(body, rest);
  }

  @Test
  public void decoderWaitsForWholeFramesAndSplitsJoinedOnes() {
    byte[] body = new CommandResponse.Builder().transactionId(7L).type(CommandType.CT_PUSH).code(0)
        .parameter(Collections.singletonList(value(KEY.KEY_PUSH_ENTITY, "{}"))).build().toByteArray();
    ChannelBuffer frames = ChannelBuffers.dynamicBuffer();
    for (int i = 0; i < 2; i++) {
      frames.writeInt(body.length);
      frames.writeInt(0);
      frames.writeBytes(body);
    }
    DecoderEmbedder<CommandResponse> decoder =
        new DecoderEmbedder<CommandResponse>(new CommandResponseDecoder());
    // body.length + 7 bytes is one byte short of the first frame's eight header bytes plus its
    // body, so nothing decodes and offer returns false.
    assertFalse(decoder.offer(frames.readBytes(body.length + 7)));
    // readBytes advanced the buffer, so this passes the first frame's last byte plus the whole
    // second frame, and both frames then decode.
    decoder.offer(frames);
    CommandResponse first = decoder.poll();
    assertEquals(Long.valueOf(7), first.transactionId);
    assertEquals(CommandType.CT_PUSH, first.type);
    assertEquals("{}", new String(first.parameter.get(0).value.toByteArray()));
    assertEquals(KEY.KEY_PUSH_ENTITY, decoder.poll().parameter.get(0).key);
    // Exactly two responses come out, one per frame.
    assertNull(decoder.poll());
  }
}
