/*
 * Stand-in for the maker's GvProfileSender, which no registry serves, written from its caller. No
 * profile server is named anywhere in the app, so it keeps the profile on the device, where
 * GvProfileData reads it: gid = ANDROID_ID, sale_cd = the code given, company = the network
 * operator's name.
 */
package com.rentevo.lib.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class GvProfileSender extends AsyncTask<String, Void, Void> {
	private Context context;
	private String gid;
	private String company;

	public void setProfileData(Context context) {
		this.context = context.getApplicationContext();
		gid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		company = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	@Override
	protected Void doInBackground(String... saleCd) {
		context.getSharedPreferences(GvProfileData.PREFS, Context.MODE_PRIVATE).edit()
				.putString(GvProfileData.GID, gid)
				.putString(GvProfileData.SALE_CD, saleCd[0])
				.putString(GvProfileData.COMPANY, company)
				.commit();
		return null;
	}
}
