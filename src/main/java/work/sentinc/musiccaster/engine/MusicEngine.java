/*
 * Base for music back ends: holds the crypto and request helpers, a Properties configuration and a
 * string parameter map, and parses raw JSON into the reply beans with fastjson. Subclasses
 * implement the MusicFace operations. The configuration can be written to and read from a file
 * path, with I/O errors printed instead of thrown.
 */
package work.sentinc.musiccaster.engine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import work.sentinc.musiccaster.bean.FmResult;
import work.sentinc.musiccaster.bean.LoginResult;
import work.sentinc.musiccaster.bean.LyricResult;
import work.sentinc.musiccaster.bean.MusicResult;

public abstract class MusicEngine implements MusicFace {

	protected String name;

	protected Crypto crypto;
	protected Request request;
	protected Properties config;

	/**
	 * getParamMap returns this map live and it is shared across calls, so values persist until
	 * clearParam; a repeated key replaces the earlier value.
	 */
	private HashMap<String, String> paramMap = new HashMap<>();

	public MusicEngine() {
		crypto = new Crypto();
		request = new Request();
		config = new Properties();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParam(String key, String value) {
		paramMap.put(key, value);
	}

	public void setParam(String key, int value) {
		paramMap.put(key, String.valueOf(value));
	}

	public void clearParam() {
		paramMap.clear();
	}

	public HashMap<String, String> getParamMap() {
		return paramMap;
	}

	protected LyricResult parseLyricResult(String resultJson) {
		// The empty anonymous body is the form fastjson's TypeReference uses to capture the target
		// type.
		return JSON.parseObject(resultJson, new TypeReference<LyricResult>() {
		});
	}

	protected MusicResult parseMusicResult(String resultJson) {
		return JSON.parseObject(resultJson, new TypeReference<MusicResult>() {
		});
	}

	protected LoginResult parseLoginResult(String resultJson) {
		return JSON.parseObject(resultJson, new TypeReference<LoginResult>() {
		});
	}

	protected FmResult parseFmResult(String resultJson) {
		return JSON.parseObject(resultJson, new TypeReference<FmResult>() {
		});
	}

	public void saveConfig(String configPath) {
		try (FileOutputStream fos = new FileOutputStream(configPath)) {
			config.store(fos, null);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void loadConfig(String configPath) {
		try (FileInputStream fis = new FileInputStream(configPath);) {
			// load adds to the existing properties, replacing keys that repeat, rather than
			// clearing them first.
			config.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
