/*
 * Starts the server from command-line arguments of the form key=value, which choose the listening
 * port and the music back end. It then registers the music and system command handlers and binds.
 * Missing or unusable arguments fall back to NeteaseCloudMusic and port 9021.
 */
package work.sentinc.musiccaster;

import java.lang.reflect.InvocationTargetException;

import work.sentinc.musiccaster.engine.DefaultHandler;
import work.sentinc.musiccaster.engine.MusicFace;
import work.sentinc.musiccaster.engine.MusicHandler;
import work.sentinc.musiccaster.engine.NeteaseCloudMusic;
import work.sentinc.musiccaster.engine.SystemHandler;

public class Launcher {
	private MusicFace music;
	private Broadcast boot;

	public Launcher(String[] args) {
		init(args);
	}

	private void init(String[] args) {
		if (args == null || args.length == 0) {
		} else {
			String[] split;
			for (int i = 0; i < args.length; i++) {
				split = args[i].split("=");
				// Only arguments that split into exactly two parts are used, so a=b=c, key= and a
				// bare flag are all skipped; a repeated key is overwritten by the later one.
				if (split == null || split.length != 2) {
					continue;
				}
				switch (split[0]) {
				case "port":
					try {
						boot = new Broadcast(Integer.parseInt(split[1]));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case "musicengine":
					try {
						// The class name is resolved under work.sentinc.musiccaster, so
						// musicengine=engine.NeteaseCloudMusic loads
						// work.sentinc.musiccaster.engine.NeteaseCloudMusic, which needs a public
						// no-argument constructor.
						music = (MusicFace) Class.forName("work.sentinc.musiccaster." + split[1])
								.getDeclaredConstructor().newInstance();
					} catch (InstantiationException | IllegalAccessException | ClassNotFoundException
							| IllegalArgumentException | InvocationTargetException | NoSuchMethodException
							| SecurityException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		if (music == null) {
			music = new NeteaseCloudMusic();
		}

		if (boot == null) {
			boot = new Broadcast(9021);
		}
		try {
			DefaultHandler handler = new DefaultHandler();
			handler.addHandler("music", new MusicHandler(music));
			handler.addHandler("system", new SystemHandler(boot));
			boot.setChildHandler(handler);
			boot.start();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		new Launcher(args);
	}
}
