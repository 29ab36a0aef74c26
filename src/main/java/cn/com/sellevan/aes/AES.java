/*
 * Encrypts the JSON sent to the server and decrypts its replies. encrypt takes the UTF-8 bytes and
 * returns Base64 on a single line. decrypt trims the text, decodes the Base64 and reads the plain
 * bytes back as UTF-8. Every call builds a new Cipher from the same fixed key and IV.
 */
package cn.com.sellevan.aes;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The server protocol's cipher: AES/CBC/PKCS5Padding over UTF-8, carried as Base64 text. */
public class AES {

	private static final byte[] KEY = "sellevan.health!".getBytes();
	private static final byte[] IV = "0102030405060708".getBytes();

	/**
	 * A new Cipher per call means concurrent encrypt and decrypt calls never share cipher state.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}

	public static String encrypt(String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 on one line, with no line breaks inside the form value.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		// trim drops whitespace around the reply, such as a trailing newline, before decoding.
		byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
	}
}
