/*
 * Runs each music command end to end. It starts the NeteaseApiStub script as a separate Java
 * process on a free loopback port, points the engine's settings file at that process, and starts a
 * Launcher. The tests then send [music:command?params] lines over the socket and check the JSON
 * replies against the catalogue that the stub reads. All tests share that one stub process and
 * settings file, so the login token the stub accepts and the cookie saved on login last for the
 * whole class.
 */
package work.sentinc.musiccaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static work.sentinc.musiccaster.LauncherTest.freePort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import work.sentinc.musiccaster.engine.NeteaseCloudMusic;

/**
 * 每个音乐指令经 Launcher 连好的服务器，对 stubs/ 里的接口替身运行
 */
public class MusicCommandsTest {
	private static Process api;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		int apiPort = freePort();
		// Locates the fastjson jar this JVM loaded, because the stub script imports fastjson and
		// is run in source-file mode.
		String fastjson = new File(JSON.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Runs from the directory named by the basedir system property, so the relative stubs
		// paths resolve there; all of the stub's output goes to api-stub.log.
		api = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", fastjson,
				"stubs/NeteaseApiStub.java", String.valueOf(apiPort)).directory(new File(System.getProperty("basedir")))
				.redirectErrorStream(true).redirectOutput(new File("api-stub.log")).start();
		// Waits up to 300 × 100 ms (30 s) for the stub to accept connections; if it never does,
		// the loop ends quietly and the tests fail later.
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", apiPort).close();
				break;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		// Replaces the settings file in the working directory with a host entry only, so no
		// earlier saved cookie is carried over.
		try (FileOutputStream fos = new FileOutputStream(NeteaseCloudMusic.CONFIG_PATH)) {
			fos.write(("host=http://127.0.0.1:" + apiPort + "\n").getBytes(StandardCharsets.UTF_8));
		}
		port = freePort();
		new Launcher(new String[] { "port=" + port });
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stops the Launcher through its socket, then kills the stub process.
		LauncherTest.send(port, "[system:stop]");
		api.destroy();
	}

	private static JSONObject music(String command) throws IOException {
		return JSON.parseObject(LauncherTest.send(port, "[music:" + command + "]"));
	}

	@Test
	public void searchFindsSongsOrMvsByNameAndArtistWithinLimitAndOffset() throws Exception {
		// LIGHT must match regardless of case; type 1 is the engine's default, copied into result
		// by the engine.
		JSONObject result = music("search?keywords=LIGHT").getJSONObject("result");
		assertEquals(1, (int) result.getInteger("type"));
		assertEquals("[1001,1005]", ids(result.getJSONArray("songs")));
		// limit=1 with offset=1 skips the first match for tom reed and returns only the second.
		assertEquals("[1004]", ids(music("search?keywords=tom reed&limit=1&offset=1").getJSONObject("result").getJSONArray("songs")));
		// With type 1004 the stub searches its MV list, and the reply still lists the hits under
		// songs.
		result = music("search?keywords=light&type=1004").getJSONObject("result");
		assertEquals(1004, (int) result.getInteger("type"));
		assertEquals("[5001]", ids(result.getJSONArray("songs")));
	}

	@Test
	public void paramsSplitOnAmpersandAndEqualsAndSlashEscapesTheNext() throws Exception {
		// The test expects a slash to escape the next character, so /& keeps & inside the keyword
		// instead of starting a new parameter.
		JSONArray songs = music("search?keywords=me /& you&limit=1").getJSONObject("result").getJSONArray("songs");
		assertEquals("[1002]", ids(songs));
		assertEquals("Me & You", songs.getJSONObject(0).getString("name"));
	}

	@Test
	public void songUrlAndMvUrlAnswerThePlayUrl() throws Exception {
		// Both the song URL and the MV URL come back as song.playUrl.
		assertEquals("http://stub.invalid/song/1001.mp3", music("songUrl?id=1001").getJSONObject("song").getString("playUrl"));
		assertEquals("http://stub.invalid/mv/5002.mp4", music("mvUrl?id=5002").getJSONObject("song").getString("playUrl"));
	}

	@Test
	public void firstAnswersTheFirstFoundSongWithItsPlayUrl() throws Exception {
		// The non-ASCII keyword has to survive the socket, the encryption and the stub as UTF-8.
		JSONObject song = music("first?keywords=夜曲").getJSONObject("song");
		assertEquals(1003, (int) song.getInteger("id"));
		assertEquals("http://stub.invalid/song/1003.mp3", song.getString("playUrl"));
	}

	@Test
	public void checkSongTellsWhetherTheSongHasAPlayUrl() throws Exception {
		assertTrue(music("checkSong?id=1001").getBooleanValue("playable"));
		// Song 1004 has no URL in the stub, so the reply is code 200 with playable false.
		JSONObject check = music("checkSong?id=1004");
		assertFalse(check.getBooleanValue("playable"));
		assertEquals(200, (int) check.getInteger("code"));
	}

	@Test
	public void randomNeedsALoginThatKeepsItsCookieInTheSettings() throws Exception {
		// Before any login in this stub process, random gets only code 301, with no data.
		assertEquals("{\"code\":301}", LauncherTest.send(port, "[music:random]"));
		// The right phone with a wrong password gives 502 and a message; an unknown phone gives
		// 501.
		JSONObject wrong = music("login?phone=13800000000&password=secret");
		assertEquals(502, (int) wrong.getInteger("code"));
		assertEquals("密码错误", wrong.getString("msg"));
		assertEquals(501, (int) music("login?phone=13900000000&password=secret123").getInteger("code"));
		JSONObject login = music("login?phone=13800000000&password=secret123");
		assertEquals(9001, (int) login.getInteger("userId"));
		assertEquals("Listener", login.getString("nickname"));
		String settings = new String(Files.readAllBytes(Paths.get(NeteaseCloudMusic.CONFIG_PATH)), StandardCharsets.UTF_8);
		// Properties.store escapes '=' inside values, so the saved MUSIC_U=… cookie appears as
		// MUSIC_U\=.
		assertTrue(settings, settings.contains("cookie=MUSIC_U\\="));
		JSONObject fm = music("random");
		assertEquals(200, (int) fm.getInteger("code"));
		// The stub returns three shuffled catalogue songs, so only the count is checked.
		assertEquals(3, fm.getJSONArray("data").size());
	}

	@Test
	public void lyricAnswersWordsAndTranslationOrTheCodeAlone() throws Exception {
		JSONObject lyric = music("lyric?id=1001");
		// The reply carries the stub's lrc text as olyric and its tlyric text as tlyric.
		assertTrue(lyric.getString("olyric").startsWith("[00:01.00]Morning light"));
		assertTrue(lyric.getString("tlyric").startsWith("[00:01.00]河上的晨光"));
		// Song 1002 has no translation, so tlyric is absent or null.
		assertNull(music("lyric?id=1002").getString("tlyric"));
		// A song without lyrics gets a reply holding only the code.
		assertEquals("{\"code\":200}", LauncherTest.send(port, "[music:lyric?id=1004]"));
	}

	/**
	 * Reduces a song list to its JSON id array, such as [1001,1005], so order and content compare
	 * in one string.
	 */
	private static String ids(JSONArray songs) {
		JSONArray ids = new JSONArray();
		for (int i = 0; i < songs.size(); i++) {
			ids.add(songs.getJSONObject(i).getLong("id"));
		}
		return ids.toJSONString();
	}
}
