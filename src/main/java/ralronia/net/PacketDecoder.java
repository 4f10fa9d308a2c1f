package ralronia.net;

import ralronia.k.d;
import ralronia.l.e;
import ralronia.l.q;
import ralronia.o.a;

public final class PacketDecoder extends a
{
    @Override
    protected final Object a(final q context, final e channel, final d buffer) throws Exception {
        Packet packet = null;
        if (buffer.d() < 4) {
            return packet;
        }
        final int length = buffer.h(buffer.a());
        if (length < 5) {
            buffer.e(buffer.d());
            channel.g();
            return null;
        }
        if (buffer.d() >= 5 && buffer.d() >= length) {
            buffer.e(4);
            final byte type = buffer.j(buffer.a());
            buffer.e(1);
            final byte[] body = new byte[length - 5];
            buffer.a(body);
            return new Packet(type, body);
        }
        return null;
    }
}
