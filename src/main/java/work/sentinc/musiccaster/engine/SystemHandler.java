/*
 * Handles system commands sent by clients: stop shuts down the server's event loops, exit also
 * ends the process, and disconnect only closes the connection. Text after '?' is parsed into a
 * key/value map the same way as in MusicHandler.
 */
package work.sentinc.musiccaster.engine;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.HashMap;
import java.util.List;

import work.sentinc.musiccaster.Broadcast;

@ChannelHandler.Sharable
public class SystemHandler extends MessageToMessageDecoder<String> {
	Broadcast boot;

	public SystemHandler(Broadcast boot) {
		this.boot = boot;
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, String validate, List<Object> out) throws Exception {
		char[] vchars = validate.toCharArray();
		int index = -1;
		HashMap<String, String> params = null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < vchars.length; i++) {
			if (vchars[i] == DefaultHandler.SPLIT_COMMAND) {
				index = ++i;
				break;
			}
			sb.append(vchars[i]);
		}
		String command = sb.toString();
		sb = null;
		if (index != -1) {
			params = new HashMap<>();
			getParams(index, vchars, params);
		}
		// stop falls through to disconnect, so it also replies and closes; unknown commands return
		// without any reply.
		switch (command) {
		case "stop":
			boot.stop();
			// 停止后同样断开连接
		case "disconnect":
			break;
		case "exit":
			boot.stop();
			// The process exits here, so the reply below is never sent for exit.
			System.exit(0);
			break;
		default:
			return;
		}
		String result = "{}\n";
		byte[] bytes = result.getBytes();
		ByteBuf buf = ctx.alloc().buffer();
		buf.writeBytes(bytes);
		// The reply is a line holding an empty JSON object, and the connection closes once it has
		// been written.
		ctx.writeAndFlush(buf).addListener(ChannelFutureListener.CLOSE);
	}

	private void getParams(int index, char[] vchars, HashMap<String, String> params) {
		StringBuilder key = new StringBuilder();
		StringBuilder value = new StringBuilder();

		while (index < vchars.length) {
			while (index < vchars.length && vchars[index] != DefaultHandler.SPLIT_PARAMS) {
				// A '/' escapes the following character, so that character is kept as part of the
				// key or value even if it is '=' or '&'.
				if (vchars[index] == '/') {
					index++;
				}
				key.append(vchars[index++]);
			}
			index++;
			while (index < vchars.length && vchars[index] != DefaultHandler.SPLIT_KEYVALUE) {
				if (vchars[index] == '/') {
					index++;
				}
				value.append(vchars[index++]);
			}
			params.put(key.toString(), value.toString());
			index++;
			if (index < vchars.length) {
				key.delete(0, key.length());
				value.delete(0, value.length());
			}
		}
	}
}
