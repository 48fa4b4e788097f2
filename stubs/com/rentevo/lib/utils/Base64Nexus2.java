/*
 * Stand-in for the maker's Base64Nexus2, which no registry serves: decoding is handed on to
 * android.util.Base64.
 */
package com.rentevo.lib.utils;

import android.util.Base64;

public class Base64Nexus2 {
	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
