package ralronia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.junit.Test;

/** The game channel's framing: requests out as length-prefixed strings, answers in as length, type, body. */
public class PacketCodecTest {

    @Test
    public void decoderWaitsForWholeFramesAndSplitsTypeFromBody() {
        DecoderEmbedder<Packet> decoder = new DecoderEmbedder<>(new PacketDecoder());
        // The length counts itself: 4 + type 1 + body 2 = 7, so these 6 bytes make no frame yet.
        decoder.offer(ChannelBuffers.wrappedBuffer(new byte[] {0, 0, 0, 7, 13, 1}));
        assertNull(decoder.poll());
        // The 2 ends the first frame; the rest is a whole second one (4 + 1 + 1).
        decoder.offer(ChannelBuffers.wrappedBuffer(new byte[] {2, 0, 0, 0, 6, 18, 9}));
        Packet first = decoder.poll();
        assertEquals(13, first.type);
        assertArrayEquals(new byte[] {1, 2}, first.body);
        Packet second = decoder.poll();
        assertEquals(18, second.type);
        assertArrayEquals(new byte[] {9}, second.body);
    }

    @Test
    public void encoderPrefixesTheRequestWithItsLength() {
        EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<>(new StringEncoder());
        encoder.offer("r=2&v=1");
        ChannelBuffer out = encoder.poll();
        // Here the prefix counts only the string's 7 bytes, not itself.
        assertEquals(7, out.readInt());
        assertEquals("r=2&v=1", out.toString(StandardCharsets.UTF_8));
    }
}
