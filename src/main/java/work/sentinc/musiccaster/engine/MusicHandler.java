/*
 * Runs a music command against the back end by reflection. The text before '?' names a public
 * method of the engine's class, and the rest is parsed into a key=value map. The method's string
 * return is written back as one UTF-8 line, and unknown names get no reply.
 */
package work.sentinc.musiccaster.engine;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

@ChannelHandler.Sharable
public class MusicHandler extends MessageToMessageDecoder<String> {
	private MusicFace music;
	private Method[] methods;

	public MusicHandler(MusicFace music) {
		this.music = music;
		methods = music.getClass().getMethods();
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

		// Picks the first public method whose name matches and invokes it with the map as its
		// single argument, or with null when there was no '?'.
		for (Method method : methods) {
			if (method.getName().equals(command)) {
				if (index != -1) {
					params = new HashMap<>();
					StringBuilder key = new StringBuilder();
					StringBuilder value = new StringBuilder();

					while (index < vchars.length) {
						while (index < vchars.length && vchars[index] != DefaultHandler.SPLIT_PARAMS) {
							// A '/' makes the next character literal, so a/=b=c gives key "a=b"
							// and value c. A key with no '=' maps to an empty value.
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
				vchars = null;
				String result = (String) method.invoke(music, params) + "\n";
				byte[] bytes = result.getBytes("UTF-8");
				ByteBuf buf = ctx.alloc().buffer();
				buf.writeBytes(bytes);
				ctx.writeAndFlush(buf);
				break;
			}
		}

	}
}
