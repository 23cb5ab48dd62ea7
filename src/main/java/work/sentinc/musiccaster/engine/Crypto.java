/*
 * Encrypts text with AES in ECB mode under a fixed key and returns it as upper-case hex, and
 * hashes text to lower-case MD5 hex, in both cases working on the UTF-8 bytes.
 */
package work.sentinc.musiccaster.engine;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口参数的加密（AES-128-ECB，大写十六进制）与密码的MD5
 *
 */
public class Crypto {
	private static final String LINUX_KEY = "rFgB&h#%2?^eDg:Q";

	public String encrypt(String text) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LINUX_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		// PKCS5 padding rounds up to whole 16-byte blocks, so 20 UTF-8 bytes become 32 bytes, or
		// 64 hex characters.
		return hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))).toUpperCase();
	}

	public String md5(String text) throws GeneralSecurityException {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x prints each byte as two unsigned lower-case hex digits, so -1 gives ff.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
