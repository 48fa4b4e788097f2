/*
 * Stand-in for the maker's GvC2dmReceiver, which no registry serves, written from its caller: on a
 * C2DM push it hands the subclass an intent that opens the app's launch activity and carries the
 * push's extras. notifyCount is static, as every broadcast gets a new receiver.
 */
package com.rentevo.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GvC2dmReceiver extends BroadcastReceiver {
	protected static int notifyCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launch.putExtras(intent);
			onNotification(context, launch);
		}
	}

	public abstract void onNotification(Context context, Intent intent);
}
