/*
 * Hashes a string repeatedly with MD5, each round hashing the previous round's lower-case hex text
 * as UTF-8 bytes.
 */
package com.nordetix.trans_island_android.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	private static MD5 instance;

	private MD5() {

	}

	public static MD5 getInstance() {
		if (instance == null)
			instance = new MD5();
		return instance;
	}

	/**
	 * 对字符串做 times 次 MD5：每次对上一次结果（32 位小写十六进制，UTF-8）再做 MD5。
	 * For example getMD5ofStrTwo("abc", 1) is the plain lower-case hex MD5 of "abc".
	 */
	public String getMD5ofStrTwo(String str, int times) {
		String s = str;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// If times is 0 or negative, the loop never runs and str is returned unchanged.
			for (int i = 0; i < times; i++) {
				byte[] digest = md.digest(s.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					// Masking with 0xff makes the byte unsigned, so it prints as two digits; byte
					// -1 becomes ff.
					sb.append(String.format("%02x", b & 0xff));
				}
				s = sb.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			// On either failure, the string from the last completed round is returned.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
