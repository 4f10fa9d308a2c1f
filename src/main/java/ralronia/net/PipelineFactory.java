package ralronia.net;

import ralronia.j.b;
import ralronia.l.al;
import ralronia.l.s;
import ralronia.l.u;
import ralronia.q.j;

public final class PipelineFactory implements u
{
    private j scheduler;
    private b bootstrap;
    public ClientHandler handler;

    public PipelineFactory(b bootstrap, j timer) {
        super();
        this.handler = null;
        this.scheduler = timer;
        this.bootstrap = bootstrap;
        this.handler = new ClientHandler(bootstrap, timer);
    }

    @Override
    public final s a() throws Exception {
        final s pipeline = new al();
        pipeline.a("decoder", new PacketDecoder());
        pipeline.a("encoder", new StringEncoder());
        pipeline.a("nettyClientHandler", this.handler);
        return pipeline;
    }
}
