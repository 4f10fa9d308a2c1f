package ralronia.net;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.j.b;
import ralronia.l.aw;
import ralronia.l.q;
import ralronia.l.x;
import ralronia.q.j;

public final class ClientHandler extends BaseClientHandler
{
    public ClientHandler(b bootstrap, j scheduler) {
        super(bootstrap, scheduler);
    }

    @Override
    public final void a(final q context, final aw event) throws Exception {
        final Object message = event.c();
        if (message != null && message instanceof Packet) {
            final Packet packet = (Packet)message;
            final byte type = packet.type;
            final byte[] body = packet.body;
            if (body != null && body.length != 0) {
                if (type == 0) {
                    int handlePacket = 0;
                    try {
                        handlePacket = MainActivity.gameView.handlePacket(body);
                    }
                    catch (Exception ex) {}
                    if (handlePacket > 0) {
                        GameView.queueCommand(handlePacket);
                    }
                }
                if (type == 3) {
                    GameDataLoader.parseMessagePacket(body);
                }
            }
        }
    }

    @Override
    public final void d(final q context, final x event) throws Exception {
        super.d(context, event);
    }
}
