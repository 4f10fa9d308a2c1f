package ralronia.net;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Writes a 4-byte big-endian byte count, then the bytes. Unlike PacketDecoder, the count excludes
 * the prefix, so "ab" is sent as 00 00 00 02 61 62.
 */
public final class StringEncoder extends SimpleChannelDownstreamHandler
{
    @Override
    public final void writeRequested(final ChannelHandlerContext context, final MessageEvent event) throws Exception {
        final Object message = event.getMessage();
        // Null, non-string and empty messages are not passed downstream.
        if (message != null && message instanceof String) {
            final String s = (String)message;
            if (s != null && s.length() != 0) {
                // Uses the platform default charset.
                final byte[] bytes = s.getBytes();
                if (bytes != null && bytes.length != 0) {
                    final ChannelBuffer buffer = ChannelBuffers.buffer(bytes.length + 4);
                    buffer.writeInt(bytes.length);
                    buffer.writeBytes(bytes);
                    context.sendDownstream(new DownstreamMessageEvent(context.getChannel(), event.getFuture(), buffer, null));
                }
            }
        }
    }
}
