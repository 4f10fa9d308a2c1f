package ralronia.net;

import ralronia.k.d;
import ralronia.k.f;
import ralronia.l.ar;
import ralronia.l.aw;
import ralronia.l.az;
import ralronia.l.q;

public final class StringEncoder extends az
{
    @Override
    public final void a(final q context, final aw event) throws Exception {
        final Object message = event.c();
        if (message != null && message instanceof String) {
            final String s = (String)message;
            if (s != null && s.length() != 0) {
                final byte[] bytes = s.getBytes();
                if (bytes != null && bytes.length != 0) {
                    final d buffer = f.a(bytes.length + 4);
                    buffer.f(bytes.length);
                    buffer.b(bytes);
                    context.b(new ar(context.a(), event.b(), buffer, null));
                }
            }
        }
    }
}
