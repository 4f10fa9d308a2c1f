package ralronia.net;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

final class ReconnectTask implements TimerTask
{
    final BaseClientHandler owner;

    ReconnectTask(BaseClientHandler owner) {
        this.owner = owner;
    }

    // Keeps retrying the connection; every tenth attempt resets the counter,
    // shows the no-network tip once and stops.
    @Override
    public final void run(final Timeout timeout) {
        // finally also runs after the successful return, so success still sleeps 1.5 seconds and
        // leaves retryCount at 1.
        while (true) {
            try {
                if (BaseClientHandler.isConnected()) {
                    // Connects to the remoteAddress that MessageClient last set on the bootstrap.
                    org.jboss.netty.channel.ChannelFuture promise = this.owner.bootstrap.connect();
                    promise.awaitUninterruptibly();
                    if (BaseClientHandler.isConnected() && promise.isSuccess()) {
                        // This is the channel MessageClient's sender thread writes through.
                        this.owner.channel = promise.getChannel();
                        this.owner.retryCount = 0;
                        System.gc();
                        return;
                    }
                }
            } catch (final Exception ex) {
                GameView.sleepAtLeast(100L);
            } finally {
                GameView.sleepAtLeast(1500L);
                this.owner.retryCount++;
                if (this.owner.retryCount >= 10) {
                    this.owner.retryCount = 0;
                    // tipShown is only ever set to true, so this dialog appears at most once per
                    // handler.
                    if (MainActivity.gameView != null && GameDataLoader.currentBattle != null && !this.owner.tipShown) {
                        GameView.showInfoDialog(new NoNetDialog(this, MainActivity.instance.getApplicationContext(), TextTable.getText(R.string.TIPS_NO_NET), false));
                        this.owner.tipShown = true;
                    }
                    return;
                }
            }
        }
    }
}
