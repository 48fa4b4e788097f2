/*
 * Stand-in for the maker's GvProfileData, which no registry serves, written from its caller: it
 * reads the profile that GvProfileSender kept on the device.
 */
package com.rentevo.lib.profile;

import android.content.Context;
import android.content.SharedPreferences;

public class GvProfileData {
	static final String PREFS = "gv_profile";
	static final String GID = "gid";
	static final String SALE_CD = "sale_cd";
	static final String COMPANY = "company";

	private static String gid = "";
	private static String sale_cd = "";
	private static String company = "";

	/** True when a profile was saved; it is then loaded for the getters. */
	public static boolean isProfileSaved(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(SALE_CD)) {
			return false;
		}
		gid = prefs.getString(GID, "");
		sale_cd = prefs.getString(SALE_CD, "");
		company = prefs.getString(COMPANY, "");
		return true;
	}

	public static String getGid() {
		return gid;
	}

	public static String getSale_cd() {
		return sale_cd;
	}

	public static String getCompany() {
		return company;
	}
}
