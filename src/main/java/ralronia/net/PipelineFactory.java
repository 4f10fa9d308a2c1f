package ralronia.net;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.util.Timer;

/**
 * Order matters: the decoder and encoder come before the handler. The one handler instance is
 * reused by every pipeline, so its fields survive reconnects.
 */
public final class PipelineFactory implements ChannelPipelineFactory
{
    private Timer scheduler;
    private ClientBootstrap bootstrap;
    public ClientHandler handler;

    public PipelineFactory(ClientBootstrap bootstrap, Timer timer) {
        super();
        this.handler = null;
        this.scheduler = timer;
        this.bootstrap = bootstrap;
        this.handler = new ClientHandler(bootstrap, timer);
    }

    @Override
    public final ChannelPipeline getPipeline() throws Exception {
        final ChannelPipeline pipeline = new DefaultChannelPipeline();
        pipeline.addLast("decoder", new PacketDecoder());
        pipeline.addLast("encoder", new StringEncoder());
        pipeline.addLast("nettyClientHandler", this.handler);
        return pipeline;
    }
}
