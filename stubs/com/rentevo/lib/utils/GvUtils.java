/*
 * Stand-in for the maker's GvUtils, which no registry serves, written from its callers: the line
 * number, or "0" when there is none, and the last number found, kept on the device.
 */
package com.rentevo.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GvUtils {
	private static final String PREFS = "gv_utils";
	private static final String PHONE = "phone";

	public static String getPhoneNumber(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try {
			number = telephony.getLine1Number();
		} catch (SecurityException e) {
			// READ_PHONE_STATE not granted: no number
		}
		if (number == null || number.length() == 0) {
			return "0";
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PHONE, number).commit();
		return number;
	}

	public static String getOldPhoneNumber(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PHONE, "0");
	}
}
