package ralronia.net;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.util.Timer;

/**
 * Routes decoded packets by type: 0 goes to the game view and 3 to chat. Other types and empty
 * bodies are dropped.
 */
public final class ClientHandler extends BaseClientHandler
{
    public ClientHandler(ClientBootstrap bootstrap, Timer scheduler) {
        super(bootstrap, scheduler);
    }

    @Override
    public final void messageReceived(final ChannelHandlerContext context, final MessageEvent event) throws Exception {
        final Object message = event.getMessage();
        if (message != null && message instanceof Packet) {
            final Packet packet = (Packet)message;
            final byte type = packet.type;
            final byte[] body = packet.body;
            if (body != null && body.length != 0) {
                if (type == 0) {
                    int handlePacket = 0;
                    try {
                        // An exception here leaves the result at 0, so that packet queues nothing
                        // and does not reach exceptionCaught.
                        handlePacket = MainActivity.gameView.handlePacket(body);
                    }
                    catch (Exception ex) {}
                    // Only a positive result is a command to queue.
                    if (handlePacket > 0) {
                        GameView.queueCommand(handlePacket);
                    }
                }
                if (type == 3) {
                    GameDataLoader.handleChatPacket(body);
                }
            }
        }
    }

    @Override
    public final void channelInterestChanged(final ChannelHandlerContext context, final ChannelStateEvent event) throws Exception {
        super.channelInterestChanged(context, event);
    }
}
