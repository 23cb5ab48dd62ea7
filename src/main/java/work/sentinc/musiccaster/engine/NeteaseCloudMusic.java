/*
 * Runs music commands against the NetEase Cloud Music API and answers each one as a JSON string.
 * Each command clears the inherited parameter map and sets its own keys. post then wraps the
 * method, the target URL and those parameters in JSON, encrypts them, and sends the result as the
 * eparams form field to the forward endpoint of the configured host, or of the origin when no host
 * is set. The commands are synchronized because they share that parameter map and the request's
 * cookie jar. A successful login saves the cookies to the settings file, and the constructor loads
 * them back.
 */
package work.sentinc.musiccaster.engine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

import work.sentinc.musiccaster.bean.LoginResult;
import work.sentinc.musiccaster.bean.MusicResult;
import work.sentinc.musiccaster.bean.music.Song;

/**
 * 网易云音乐引擎，设置在工作目录的 netease.properties（host：接口地址，cookie：上次登录的cookie）
 *
 */
public class NeteaseCloudMusic extends MusicEngine {
	public static final String CONFIG_PATH = "netease.properties";
	private static final String ORIGIN = "https://music.163.com";

	public NeteaseCloudMusic() {
		loadConfig(CONFIG_PATH);
		// The settings must be loaded before the saved cookie is read; a missing cookie key gives
		// null, which Request.setCookie ignores.
		request.setCookie(config.getProperty("cookie"));
	}

	/**
	 * 把当前参数加密后发给接口，返回应答的JSON
	 */
	private String post(String path) throws Exception {
		// The object keeps insertion order, so the JSON lists method, url and params in that
		// order.
		JSONObject body = new JSONObject(true);
		body.put("method", "POST");
		body.put("url", ORIGIN + path);
		body.put("params", getParamMap());
		String eparams = crypto.encrypt(body.toJSONString());
		// The host setting changes only where the request goes; the url inside the encrypted body
		// still names the origin. Hex output needs no URL encoding.
		return request.post(config.getProperty("host", ORIGIN) + "/api/linux/forward", "eparams=" + eparams);
	}

	private MusicResult searchResult(String keywords, String type, String limit, String offset) throws Exception {
		clearParam();
		setParam("s", keywords);
		setParam("type", type);
		setParam("limit", limit);
		setParam("offset", offset);
		MusicResult result = parseMusicResult(post("/api/search/get"));
		// The search answer carries no type inside result, so the requested one is copied in; an
		// answer without a result object is passed on unchanged.
		if (result.getResult() != null) {
			result.getResult().setType(type);
		}
		return result;
	}

	private MusicResult songUrlResult(String id) throws Exception {
		clearParam();
		// The id is sent inside a JSON array, so id 1001 becomes [1001].
		setParam("ids", "[" + id + "]");
		setParam("br", "999000");
		JSONObject answer = JSON.parseObject(post("/api/song/enhance/player/url"));
		MusicResult result = new MusicResult();
		result.setCode(answer.getInteger("code"));
		// Only the first entry of data is kept, as a Song; an absent or empty data array throws.
		result.setData(answer.getJSONArray("data").getObject(0, Song.class));
		return result;
	}

	@Override
	public synchronized String search(HashMap<String, String> params) throws Exception {
		// A missing type, limit or offset falls back to 1, 30 and 0; keywords has no default.
		return JSON.toJSONString(searchResult(params.get("keywords"), params.getOrDefault("type", "1"),
				params.getOrDefault("limit", "30"), params.getOrDefault("offset", "0")));
	}

	@Override
	public synchronized String songUrl(HashMap<String, String> params) throws Exception {
		return JSON.toJSONString(songUrlResult(params.get("id")));
	}

	@Override
	public synchronized String mvUrl(HashMap<String, String> params) throws Exception {
		clearParam();
		setParam("id", params.get("id"));
		setParam("r", "1080");
		return JSON.toJSONString(parseMusicResult(post("/api/song/enhance/play/mv/url")));
	}

	@Override
	public synchronized String first(HashMap<String, String> params) throws Exception {
		// Searches for a single hit (type 1, limit 1, offset 0), then fetches that song's play URL
		// with a second request.
		MusicResult result = searchResult(params.get("keywords"), "1", "1", "0");
		List<Song> songs = result.getResult() != null ? result.getResult().getSongs() : null;
		// The search list is dropped so the answer holds only the chosen song; with no hit, the
		// answer carries neither result nor song.
		result.setResult(null);
		if (songs != null && !songs.isEmpty()) {
			Song song = songs.get(0);
			// The URL request clears the shared parameter map, so it has to run after the search
			// answer has been read.
			song.setPlayUrl(songUrlResult(String.valueOf(song.getId())).getSong().getPlayUrl());
			result.setData(song);
		}
		return JSON.toJSONString(result);
	}

	@Override
	public synchronized String checkSong(HashMap<String, String> params) throws Exception {
		MusicResult result = songUrlResult(params.get("id"));
		JSONObject check = new JSONObject(true);
		check.put("code", result.getCode());
		// playable is true when the first URL entry has a non-null play URL; code is the code of
		// the whole URL answer, not a per-song code.
		check.put("playable", result.getSong().getPlayUrl() != null);
		return check.toJSONString();
	}

	@Override
	public synchronized String random(HashMap<String, String> params) throws Exception {
		clearParam();
		// No parameters are sent; the answer depends only on the login cookie held by the request.
		return JSON.toJSONString(parseFmResult(post("/api/v1/radio/get")));
	}

	@Override
	public synchronized String login(HashMap<String, String> params) throws Exception {
		clearParam();
		setParam("phone", params.get("phone"));
		// The password goes out as the lower-case MD5 hex of its UTF-8 bytes.
		setParam("password", crypto.md5(params.get("password")));
		setParam("rememberLogin", "true");
		LoginResult result = parseLoginResult(post("/api/login/cellphone"));
		// Integer.valueOf(200).equals avoids unboxing a null code; only code 200 writes the
		// current cookie jar to the settings file.
		if (Integer.valueOf(200).equals(result.getCode())) {
			config.setProperty("cookie", request.getCookie());
			saveConfig(CONFIG_PATH);
		}
		return JSON.toJSONString(result);
	}

	@Override
	public synchronized String lyric(HashMap<String, String> params) throws Exception {
		clearParam();
		setParam("id", params.get("id"));
		setParam("lv", "-1");
		setParam("kv", "-1");
		setParam("tv", "-1");
		return JSON.toJSONString(parseLyricResult(post("/api/song/lyric")));
	}
}
