package ralronia.net;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import libs.duoku.R;

import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import ralronia.guide.TextTable;
import ralronia.q.i;
import ralronia.q.k;

final class ReconnectTask implements k
{
    final BaseClientHandler owner;

    ReconnectTask(BaseClientHandler owner) {
        this.owner = owner;
    }

    // Keeps retrying the connection; every tenth attempt resets the counter,
    // shows the no-network tip once and stops.
    @Override
    public final void a(final i timeout) {
        while (true) {
            try {
                if (BaseClientHandler.isConnected()) {
                    ralronia.l.k promise = this.owner.bootstrap.e();
                    promise.f();
                    if (BaseClientHandler.isConnected() && promise.e()) {
                        this.owner.channel = promise.c();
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
