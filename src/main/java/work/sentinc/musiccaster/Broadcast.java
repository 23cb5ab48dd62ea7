/*
 * Wraps a Netty TCP server on one port: the constructor prepares the accept and worker event-loop
 * groups, and setChildHandler supplies the per-connection initializer. That initializer must be
 * set before start binds, and stop shuts both groups down.
 */
package work.sentinc.musiccaster;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

public class Broadcast {
	private EventLoopGroup boss;
	private EventLoopGroup work;
	private ServerBootstrap boot;
	private ChannelFuture future;
	private int port;

	public Broadcast(int port) {
		this.port = port;
		boss = new NioEventLoopGroup();
		work = new NioEventLoopGroup();
		boot = new ServerBootstrap();
		boot.group(boss, work).channel(NioServerSocketChannel.class);
	}

	public void setChildHandler(ChannelHandler handler) {
		boot.childHandler(handler);
	}

	public void start() throws InterruptedException {
		// sync blocks until the bind completes and rethrows a bind failure; start then returns
		// without waiting for the channel to close.
		future = boot.bind(port).sync();
		future.channel().closeFuture();
	}

	public void stop() {
		boss.shutdownGracefully();
		work.shutdownGracefully();
	}

	public int getPort() {
		return port;
	}

}
