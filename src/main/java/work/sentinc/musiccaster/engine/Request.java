/*
 * Sends form-encoded POST requests with fixed User-Agent and Referer headers and keeps a cookie
 * jar across calls. Each reply's Set-Cookie values are stored by name, and every later request
 * sends the whole jar as one Cookie header. The jar can also be seeded from, or read back as, a
 * header string, which is how cookies are saved and restored.
 */
package work.sentinc.musiccaster.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 以表单POST请求接口，带上并记住接口设置的cookie
 *
 */
public class Request {
	private static final String USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.90 Safari/537.36";

	/**
	 * Insertion-ordered, so cookies go out in the order they were first set; a repeated name
	 * replaces the value but keeps its place.
	 */
	private Map<String, String> cookies = new LinkedHashMap<>();

	public String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("User-Agent", USER_AGENT);
		conn.setRequestProperty("Referer", "https://music.163.com/");
		if (!cookies.isEmpty()) {
			conn.setRequestProperty("Cookie", getCookie());
		}
		try (OutputStream os = conn.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on HTTP error statuses such as 404, so such a reply
		// stores no cookies and reaches the caller as an exception; disconnect still runs in the
		// finally block.
		try (InputStream is = conn.getInputStream()) {
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String setCookie : header.getValue()) {
						// Only the name=value part before the first semicolon is kept, so
						// attributes such as Path and HttpOnly are dropped.
						setCookie(setCookie.split(";")[0]);
					}
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int len; (len = is.read(buf)) != -1;) {
				bos.write(buf, 0, len);
			}
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 以 Cookie 请求头的形式给出全部cookie
	 */
	public String getCookie() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> cookie : cookies.entrySet()) {
			// Pairs are joined with "; ", so a=1 and b=2 give a=1; b=2.
			sb.append(sb.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
		}
		return sb.toString();
	}

	/**
	 * 记住 name=value; name=value 形式的cookie
	 */
	public void setCookie(String cookie) {
		if (cookie == null) {
			return;
		}
		for (String pair : cookie.split(";")) {
			int split = pair.indexOf('=');
			// split > 0 skips pairs without '=' or with an empty name; the value keeps any later
			// '=', so MUSIC_U=x=y stores x=y.
			if (split > 0) {
				cookies.put(pair.substring(0, split).trim(), pair.substring(split + 1).trim());
			}
		}
	}
}
