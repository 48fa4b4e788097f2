/*
 * Turns a push message delivered through the GvC2dmReceiver onNotification callback into a
 * status-bar notification with a custom layout that shows the sender, the message text and the
 * arrival time as HH:mm.
 */
package com.rentevo.lastwar.amarket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.rentevo.lib.GvC2dmReceiver;

import java.util.Calendar;

public class C2dmBroadcastReceiver  extends GvC2dmReceiver {
	 
	/**
	 * onNotification i this method be call if there is message from C2DM server
	 */
	@Override
	public void onNotification(Context context, Intent intent) {
		// The three strings are read from the extras by key, and a missing key yields null.
		Bundle extras = intent.getExtras();
		String title = extras.getString("title");
		String sender = extras.getString("sender");
		String message = extras.getString("message");
		
		// Tapping the notification starts an activity for the received intent itself, with request
		// code 0 and no flags.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Calendar c = Calendar.getInstance(); 

		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		 
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification); 
		contentView.setImageViewResource(R.id.noti_icon, R.drawable.icon); 
		contentView.setTextViewText(R.id.noti_sender, sender); 
		// pad keeps both fields at two digits, so 9:05 shows as 09:05 rather than 9:5.
		contentView.setTextViewText(R.id.noti_time, new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute))); 
		contentView.setTextViewText(R.id.noti_message, message);
		 
		Notification notif = new Notification(R.drawable.icon, title, System.currentTimeMillis()); 
		notif.contentView = contentView; 
		notif.contentIntent = pIntent; 
		// The pattern is: wait 100 ms, vibrate 250 ms, pause 100 ms, vibrate 500 ms. Only sound is
		// taken from the defaults, so this pattern drives the vibration.
		notif.vibrate = new long[] { 100, 250, 100, 500};
		notif.defaults |= Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification once the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		 
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// each notification gets its own id so earlier ones are not replaced
		nm.notify(2130837507 + (notifyCount++), notif);
	}
	 
	/** 
	 * if time is less than 'ten' this method be call 
	 */
	private String pad(int c) {
		// Values 0 to 9 get a leading zero, so 7 becomes "07". Values of 10 and above are returned
		// unchanged.
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
}
