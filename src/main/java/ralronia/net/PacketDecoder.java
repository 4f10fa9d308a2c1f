package ralronia.net;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Frame layout: a 4-byte big-endian length that counts the whole frame including itself, then one
 * type byte, then the body. For example, length 9 carries a 4-byte body.
 */
public final class PacketDecoder extends FrameDecoder
{
    @Override
    protected final Object decode(final ChannelHandlerContext context, final Channel channel, final ChannelBuffer buffer) throws Exception {
        Packet packet = null;
        if (buffer.readableBytes() < 4) {
            return packet;
        }
        final int length = buffer.getInt(buffer.readerIndex());
        // Fewer than 5 bytes cannot hold the header, so the buffer is discarded and the channel
        // closed.
        if (length < 5) {
            buffer.skipBytes(buffer.readableBytes());
            channel.close();
            return null;
        }
        // Returns null until the whole frame has arrived, and FrameDecoder calls again when more
        // data comes.
        if (buffer.readableBytes() >= 5 && buffer.readableBytes() >= length) {
            buffer.skipBytes(4);
            final byte type = buffer.getByte(buffer.readerIndex());
            buffer.skipBytes(1);
            final byte[] body = new byte[length - 5];
            buffer.readBytes(body);
            return new Packet(type, body);
        }
        return null;
    }
}
