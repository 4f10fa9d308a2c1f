package ralronia.net;

import com.migu.sanguo.bridetra.baidu.MainActivity;

import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import ralronia.guide.GameDataLoader;
import ralronia.j.b;
import ralronia.l.as;
import ralronia.l.ba;
import ralronia.l.e;
import ralronia.l.q;
import ralronia.l.x;
import ralronia.q.j;

public abstract class BaseClientHandler extends ba
{
    private final j scheduler;
    final b bootstrap;
    public e channel = null;
    public boolean tipShown = false;
    public int retryCount = 0;
    private long firstFailTime = -1L;

    public BaseClientHandler(b bootstrap, j scheduler) {
        super();
        this.bootstrap = bootstrap;
        this.scheduler = scheduler;
    }

    public static boolean isConnected() {
        return MainActivity.instance != null && MainActivity.instance.assetLoader != null && MainActivity.instance.assetLoader.isReady();
    }

    @Override
    public final void a(final q context, final as event) {
        if (event.c() instanceof ConnectException) {
            this.firstFailTime = -1L;
            context.a().g();
        }
    }

    @Override
    public final void a(final q context, final x event) {
        if (MainActivity.gameView != null && GameDataLoader.currentBattle != null) {
            this.scheduler.a(new ReconnectTask(this), 5L, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void b(final q context, final x event) {
        if (this.firstFailTime < 0L) {
            this.firstFailTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void c(final q context, final x event) throws Exception {
        super.c(context, event);
    }
}
