package ralronia.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.Executors;

import libs.duoku.R;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.util.HashedWheelTimer;

/**
 * Owns the Netty bootstrap and a sender thread that writes pendingMessages in order onto the
 * current channel. The constructor starts that thread.
 */
public final class MessageClient implements Runnable
{
    /**
     * Shared by all instances. connect overwrites it and puts the old value back when the connect
     * fails.
     */
    public static int port = Integer.getInteger("sanguo.port", 9111);
    String host;
    ClientBootstrap bootstrap;
    PipelineFactory pipelineFactory;
    Vector pendingMessages;
    public boolean running;
    private boolean waiting;

    public MessageClient() {
        super();
        this.host = null;
        this.bootstrap = null;
        this.pipelineFactory = null;
        this.pendingMessages = new Vector();
        this.running = true;
        this.waiting = false;
        final HashedWheelTimer timer = new HashedWheelTimer();
        // Boss and worker pools for the NIO client channels.
        this.bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        this.bootstrap.setOption("tcpNoDelay", true);
        this.bootstrap.setOption("keepAlive", true);
        this.bootstrap.setOption("reuserAddress", true);
        this.bootstrap.setOption("receiveBufferSize", 2048);
        // The factory makes one ClientHandler and puts it in every pipeline, so handler.channel
        // always refers to the newest connection.
        this.pipelineFactory = new PipelineFactory(this.bootstrap, timer);
        this.bootstrap.setPipelineFactory(this.pipelineFactory);
        new Thread(this).start();
    }

    public static String getNetworkTypeName() {
        return TextTable.getNetTypeName(getNetworkType());
    }

    /**
     * Notifies only while the sender thread is parked in wait. It locks the same monitor as run.
     */
    private synchronized void wakeUp() {
        if (this.waiting) {
            this.notify();
        }
    }

    /**
     * Returns -1 with no active network or an unmatched type, and 0 for type 1. For type 0 it
     * returns 1, 3 or 2 by the lowercased extra info, with 2 covering null and any other value.
     */
    private static int getNetworkType() {
        int n = -1;
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)GameView.appContext.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            n = -1;
        }
        else {
            final int type = activeNetworkInfo.getType();
            if (type == 0) {
                final String lowerCase = activeNetworkInfo.getExtraInfo() == null ? null : activeNetworkInfo.getExtraInfo().toLowerCase();
                if ("cmnet".equals(lowerCase)) {
                    n = 1;
                }
                else if ("3gnet".equals(lowerCase)) {
                    n = 3;
                }
                else {
                    n = 2;
                }
            }
            else if (type == 1) {
                n = 0;
            }
        }
        return n;
    }

    /**
     * Returns -3 for null or blank input and 0 once queued. The signature is computed over the
     * URL-encoded text but appended to the plain one. For example, "a=1" with offset 7 signs
     * shuffleJoin("a=1&s=7").
     */
    public final int enqueue(final String s) {
        int n;
        if (s == null || "".equals(s.trim())) {
            n = -3;
        }
        else {
            final String string = GameUtils.shuffleJoin(s.trim() + "&s=" + GameDataLoader.scrollOffset);
            final String string2 = string + "&migusig=" + GameUtils.signText(GameUtils.urlEncode(string));
            synchronized (this.pendingMessages) {
                this.pendingMessages.add(string2);
            }
            // The sender thread rechecks the queue only when woken, so every add needs this call.
            this.wakeUp();
            n = 0;
        }
        return n;
    }

    /**
     * Returns 0 on success or when already connected to this endpoint. It returns -1 with a
     * message in sb for no network or a failed connect, and -3 for a blank host.
     */
    public final synchronized int connect(final String host, final int port, StringBuffer sb) {
        int result = 0;
        if (sb == null) {
            sb = new StringBuffer();
        }
        if (getNetworkType() == -1 || !GameUtils.isNetworkAvailable(MainActivity.instance)) {
            sb.append(TextTable.getText(R.string.TEXT_NO_NET));
            result = -1;
        }
        else if (host == null || "".equals(host.trim())) {
            result = -3;
        }
        else if (host.equals(this.host) && port == MessageClient.port) {
            // Same endpoint but a dead channel. Clearing host sends the recursive call into the
            // connect branch instead of back here.
            if (this.needsReconnect()) {
                this.host = null;
                result = this.connect(host, port, sb);
            }
        }
        else {
            final String previousHost = this.host;
            final int previousPort = MessageClient.port;
            this.host = host;
            MessageClient.port = port;
            System.currentTimeMillis();
            this.bootstrap.setOption("remoteAddress", new InetSocketAddress(host, MessageClient.port));
            final ChannelFuture future = this.bootstrap.connect();
            // Blocks the caller until the attempt finishes.
            future.awaitUninterruptibly();
            if (!future.isSuccess()) {
                int n;
                if (!GameUtils.isNetworkAvailable(MainActivity.instance)) {
                    n = R.string.TEXT_NO_NET;
                }
                else {
                    n = R.string.TEXT_MAINTAIN;
                }
                sb.append(TextTable.getText(n));
                // On failure the previous endpoint is restored.
                this.host = previousHost;
                MessageClient.port = previousPort;
                result = -1;
            }
            else {
                System.currentTimeMillis();
                if (this.pipelineFactory != null && this.pipelineFactory.handler != null) {
                    // run() writes through this channel, so it must be published before the check
                    // below.
                    this.pipelineFactory.handler.channel = future.getChannel();
                }
                // A successful connect still counts as a failure if the network check or channel
                // state fails here.
                if (this.needsReconnect()) {
                    sb.append(TextTable.getText(GameUtils.isNetworkAvailable(MainActivity.instance) ? R.string.TEXT_MAINTAIN : R.string.TEXT_NO_NET));
                    this.host = previousHost;
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * With no known host, tries the default hosts in order and stops at the first non-negative
     * result. Only the last attempt's message is copied to sb.
     */
    public final int connectAny(StringBuffer sb) {
        if (sb == null) {
            sb = new StringBuffer();
        }
        int n = 0;
        if (this.host == null || "".equals(this.host)) {
            StringBuffer sb2 = null;
            for (int i = 0; i < GameView.defaultHosts.length; ++i) {
                sb2 = new StringBuffer();
                n = this.connect(GameView.defaultHosts[i], MessageClient.port, sb2);
                if (n >= 0) {
                    break;
                }
            }
            if (sb2.length() > 0) {
                sb.append(sb2.toString());
            }
        }
        else {
            n = this.connect(this.host, MessageClient.port, sb);
        }
        return n;
    }

    public final void closeChannel() {
        if (this.pipelineFactory != null && this.pipelineFactory.handler != null && this.pipelineFactory.handler.channel != null) {
            this.pipelineFactory.handler.channel.close();
        }
    }

    /**
     * False only when Android reports a network and the channel is open, bound, connected and
     * writable.
     */
    public final boolean needsReconnect() {
        return this.pipelineFactory == null || this.pipelineFactory.handler == null || !this.pipelineFactory.handler.isConnected() || this.pipelineFactory.handler.channel == null || !this.pipelineFactory.handler.channel.isOpen() || !this.pipelineFactory.handler.channel.isBound() || !this.pipelineFactory.handler.channel.isConnected() || !this.pipelineFactory.handler.channel.isWritable();
    }

    @Override
    public final void run() {
        // Messages go out strictly in queue order. A failed write puts the message back at the
        // head, so it is retried first.
        while (this.running) {
            synchronized (this) {
                while (this.pendingMessages.size() == 0) {
                    try {
                        this.waiting = true;
                        this.wait();
                        this.waiting = false;
                    }
                    catch (Exception ex) {}
                    if (!this.running) {
                        return;
                    }
                }
            }
            if (this.pendingMessages.size() != 0) {
                synchronized (this.pendingMessages) {
                    // While the channel is down, nothing is removed and the message waits in the
                    // queue.
                    if (this.needsReconnect()) {
                        continue;
                    }
                    final String s = (String) this.pendingMessages.remove(0);
                    if (s != null && !this.needsReconnect()) {
                        final ChannelFuture write = this.pipelineFactory.handler.channel.write(s);
                        // Waits for each write so a failure can be requeued before the next
                        // message is taken.
                        write.awaitUninterruptibly();
                        if (write.isSuccess()) {
                            continue;
                        }
                        synchronized (this.pendingMessages) {
                            this.pendingMessages.add(0, s);
                        }
                    }
                }
            }
        }
    }
}
