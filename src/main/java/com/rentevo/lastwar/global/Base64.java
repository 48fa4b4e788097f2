package com.rentevo.lastwar.global;

/**
 * Base64 for the data posted to the game server; the work is handed on to android.util.Base64.
 */
public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
