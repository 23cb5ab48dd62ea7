// A stand-in for the NetEase Cloud Music API, for runs and tests on this machine only.
// It answers POST /api/linux/forward on a loopback port from the catalogue in stubs/catalogue.json:
//   java -cp target/musiccaster-1.0.jar stubs/NeteaseApiStub.java 3000   (run from the repository's root)
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NeteaseApiStub {
	private static final String KEY = "rFgB&h#%2?^eDg:Q";
	private static final String ORIGIN = "https://music.163.com";
	private static final String[] SONG = { "id", "name", "artists", "album", "duration", "fee", "mvid" };
	private static final String[] MV = { "id", "name", "artistName", "artists", "cover", "duration", "playCount" };

	private static JSONObject catalogue;
	private static Set<String> tokens = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws Exception {
		catalogue = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", NeteaseApiStub::handle);
		server.start();
		System.out.println("NetEase Cloud Music API stand-in on http://127.0.0.1:" + args[0]);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		JSONObject answer = null;
		try {
			if ("POST".equals(exchange.getRequestMethod()) && "/api/linux/forward".equals(exchange.getRequestURI().getPath())) {
				JSONObject call = JSON.parseObject(decrypt(formValue(read(exchange.getRequestBody()), "eparams")));
				String url = call.getString("url");
				if (url.startsWith(ORIGIN)) {
					answer = answer(exchange, url.substring(ORIGIN.length()), call.getJSONObject("params"));
				}
			}
		} catch (Exception e) {
			answer = null;
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static JSONObject answer(HttpExchange exchange, String path, JSONObject params) throws Exception {
		switch (path) {
		case "/api/search/get":
			return search(params.getString("s"), params.getString("type"), params.getIntValue("limit"), params.getIntValue("offset"));
		case "/api/song/enhance/player/url":
			JSONArray data = new JSONArray();
			for (Object id : JSON.parseArray(params.getString("ids"))) {
				JSONObject song = find("songs", String.valueOf(id));
				String url = song == null ? null : song.getString("url");
				data.add(object("id", Long.parseLong(String.valueOf(id)), "url", url, "br", url == null ? 0 : song.get("br"),
						"size", url == null ? 0 : song.get("size"), "code", url == null ? 404 : 200, "fee", song == null ? 0 : song.get("fee")));
			}
			return object("data", data, "code", 200);
		case "/api/song/enhance/play/mv/url":
			JSONObject mv = find("mvs", params.getString("id"));
			return object("data", object("id", params.getLong("id"), "url", mv == null ? null : mv.get("url"), "r", 1080,
					"size", mv == null ? 0 : mv.get("size"), "code", mv == null ? 404 : 200, "fee", mv == null ? 0 : mv.get("fee"),
					"mvFee", mv == null ? 0 : mv.get("fee")), "code", 200);
		case "/api/song/lyric":
			JSONObject song = find("songs", params.getString("id"));
			if (song == null || song.getString("lyric") == null) {
				return object("nolyric", true, "code", 200);
			}
			return object("lrc", object("version", 1, "lyric", song.getString("lyric")), "klyric", object("version", 0, "lyric", ""),
					"tlyric", object("version", song.getString("tlyric").isEmpty() ? 0 : 1, "lyric", song.getString("tlyric")), "code", 200);
		// Only the single catalogue account can log in, and its MUSIC_U token lives only in this
		// process's memory; the NetEase service keeps real accounts and sessions.
		case "/api/login/cellphone":
			JSONObject account = catalogue.getJSONObject("account");
			if (!account.getString("phone").equals(params.getString("phone"))) {
				return object("code", 501, "msg", "账号不存在");
			}
			if (!md5(account.getString("password")).equals(params.getString("password"))) {
				return object("code", 502, "msg", "密码错误");
			}
			String made = UUID.randomUUID().toString().replace("-", "");
			tokens.add(made);
			exchange.getResponseHeaders().add("Set-Cookie", "MUSIC_U=" + made + "; Path=/; HttpOnly");
			return object("code", 200, "account", object("id", account.get("id")), "profile", object("userId", account.get("id"),
					"nickname", account.get("nickname"), "avatarUrl", account.get("avatarUrl")));
		// Returns three random catalogue songs to any known token, while the NetEase personal FM
		// picks recommendations for the logged-in account.
		case "/api/v1/radio/get":
			String token = cookie(exchange, "MUSIC_U");
			if (token == null || !tokens.contains(token)) {
				return object("code", 301);
			}
			List<Object> songs = new ArrayList<>(catalogue.getJSONArray("songs"));
			Collections.shuffle(songs);
			JSONArray picked = new JSONArray();
			for (Object each : songs.subList(0, 3)) {
				picked.add(pick((JSONObject) each, SONG));
			}
			return object("data", picked, "code", 200);
		default:
			return null;
		}
	}

	/**
	 * Matches only a case-insensitive substring of the name or of an artist's name, in catalogue
	 * order, whereas the NetEase search ranks its results by relevance.
	 */
	private static JSONObject search(String keywords, String type, int limit, int offset) {
		boolean mvs = "1004".equals(type);
		String word = keywords.toLowerCase();
		List<JSONObject> found = new ArrayList<>();
		for (Object each : catalogue.getJSONArray(mvs ? "mvs" : "songs")) {
			JSONObject item = (JSONObject) each;
			boolean match = item.getString("name").toLowerCase().contains(word);
			for (Object artist : item.getJSONArray("artists")) {
				match |= ((JSONObject) artist).getString("name").toLowerCase().contains(word);
			}
			if (match) {
				found.add(pick(item, mvs ? MV : SONG));
			}
		}
		List<JSONObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
		return object("result", object(mvs ? "mvs" : "songs", page, mvs ? "mvCount" : "songCount", found.size(),
				"hasMore", offset + limit < found.size()), "code", 200);
	}

	private static JSONObject find(String list, String id) {
		for (Object each : catalogue.getJSONArray(list)) {
			if (((JSONObject) each).getString("id").equals(id)) {
				return (JSONObject) each;
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String[] keys) {
		JSONObject to = new JSONObject(true);
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	private static JSONObject object(Object... keyValues) {
		JSONObject object = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			object.put((String) keyValues[i], keyValues[i + 1]);
		}
		return object;
	}

	private static String cookie(HttpExchange exchange, String name) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		for (String pair : header == null ? new String[0] : header.split(";")) {
			if (pair.trim().startsWith(name + "=")) {
				return pair.trim().substring(name.length() + 1);
			}
		}
		return null;
	}

	private static String formValue(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		throw new IOException("no " + name);
	}

	private static String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int len; (len = is.read(buf)) != -1;) {
			bos.write(buf, 0, len);
		}
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}
}
