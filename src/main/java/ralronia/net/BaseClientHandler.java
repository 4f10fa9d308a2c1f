package ralronia.net;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import ralronia.guide.GameDataLoader;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.util.Timer;

/**
 * Netty upstream handler for the client channel. It holds the live channel and the reconnect
 * counters that ReconnectTask reads and updates.
 */
public abstract class BaseClientHandler extends SimpleChannelUpstreamHandler
{
    private final Timer scheduler;
    final ClientBootstrap bootstrap;
    public Channel channel = null;
    public boolean tipShown = false;
    public int retryCount = 0;
    private long firstFailTime = -1L;

    public BaseClientHandler(ClientBootstrap bootstrap, Timer scheduler) {
        super();
        this.bootstrap = bootstrap;
        this.scheduler = scheduler;
    }

    /**
     * True only when the activity exists and Android reports an active network. It says nothing
     * about whether the socket itself is up.
     */
    public static boolean isConnected() {
        return MainActivity.instance != null && ((android.net.ConnectivityManager) MainActivity.instance.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }

    @Override
    public final void exceptionCaught(final ChannelHandlerContext context, final ExceptionEvent event) {
        // Only refused connections close the channel, and that close fires channelClosed, which
        // schedules the retry. Other exceptions are ignored here.
        if (event.getCause() instanceof ConnectException) {
            this.firstFailTime = -1L;
            context.getChannel().close();
        }
    }

    @Override
    public final void channelClosed(final ChannelHandlerContext context, final ChannelStateEvent event) {
        // A retry is scheduled only while a game view and a battle exist, starting 5 seconds after
        // the close.
        if (MainActivity.gameView != null && GameDataLoader.currentBattle != null) {
            this.scheduler.newTimeout(new ReconnectTask(this), 5L, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void channelConnected(final ChannelHandlerContext context, final ChannelStateEvent event) {
        // Set only once and reset to -1 by a ConnectException.
        if (this.firstFailTime < 0L) {
            this.firstFailTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void channelDisconnected(final ChannelHandlerContext context, final ChannelStateEvent event) throws Exception {
        super.channelDisconnected(context, event);
    }
}
