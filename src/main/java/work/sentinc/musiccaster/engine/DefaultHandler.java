/*
 * Builds each connection's pipeline and routes bracketed command lines to named handlers. A new
 * connection first receives a greeting line. Input is then cut into lines of at most 1024 bytes,
 * decoded to strings and read by an ActionDecoder, which sends [prefix:rest] to the handler
 * registered under prefix. Handlers are registered with addHandler before the server starts.
 */
package work.sentinc.musiccaster.engine;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandler;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.string.StringDecoder;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DefaultHandler extends ChannelInitializer<Channel> {

	/**
	 * initChannel creates a new instance for each connection, so each connection runs its commands
	 * one at a time on its own worker thread.
	 */
	public class ActionDecoder extends MessageToMessageDecoder<String> {
		private ExecutorService workExcutor;
		private Future<?> workResult;
		{
			workExcutor = Executors.newSingleThreadExecutor();
		}

		@Override
		protected void decode(ChannelHandlerContext ctx, String action, List<Object> out) throws Exception {

			String validate = validateAction(action);
			System.out.println("接收指令：" + validate);
			if (validate == null) {
				return;
			}
			char[] vchars = validate.toCharArray();
			int index = 0;
			StringBuilder cpu = new StringBuilder();
			// Splits at the first ':' into a handler prefix and the rest: "music:search?s=hi"
			// gives prefix music, with index pointing at search. Without a ':' index stays 0, so
			// the whole text serves as both prefix and command.
			for (int i = 0; i < vchars.length; i++) {
				if (vchars[i] == SPLIT_CPU) {
					index = ++i;
					break;
				}
				cpu.append(vchars[i]);
			}
			// A new command cancels the previous one if it is still running, interrupting its
			// thread.
			if (workResult != null && !workResult.isDone()) {
				workResult.cancel(true);
			}
			ChannelInboundHandler handler = handlerMap.get(cpu.toString());
			if (handler != null) {
				String command=validate.substring(index);
				workResult = workExcutor .submit(new Runnable() {
					@Override
					public void run() {
						try {
							// The target handler is called directly on the worker thread with this
							// decoder's context. Nothing is added to out, so the pipeline receives
							// no further message.
							handler.channelRead(ctx,command);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			workExcutor.shutdown();
			super.channelInactive(ctx);
		}

		private String validateAction(String action) {
			// Requires at least three characters, with a bracket first and last, so "[]" is
			// rejected and "[x]" yields x.
			if (action.length() <= 2 || action.charAt(0) != '[' || action.charAt(action.length() - 1) != ']') {
				return null;
			}
			return new String(action.substring(1, action.length() - 1).getBytes(), Charset.forName("utf-8"));
		}

	}

	private HashMap<String, ChannelInboundHandler> handlerMap = new HashMap<>();
	public static final char SPLIT_CPU = ':';
	public static final char SPLIT_COMMAND = '?';
	public static final char SPLIT_PARAMS = '=';
	public static final char SPLIT_KEYVALUE = '&';

	@Override
	protected void initChannel(Channel channel) throws Exception {
		ChannelPipeline pipeline = channel.pipeline();
		pipeline.addLast(new ChannelInboundHandlerAdapter() {
			@Override
			public void channelActive(ChannelHandlerContext ctx) throws Exception {
				ByteBuf buf = ctx.alloc().buffer(1024);
				buf.writeBytes("This is a Message Of Server\n".getBytes());
				ctx.writeAndFlush(buf);
				super.channelActive(ctx);
			}
		});
		pipeline.addLast(new LineBasedFrameDecoder(1024));
		pipeline.addLast(new StringDecoder());
		pipeline.addLast(new ActionDecoder());
	}

	public void addHandler(String name, ChannelInboundHandler handler) {
		handlerMap.put(name, handler);
	}

}
