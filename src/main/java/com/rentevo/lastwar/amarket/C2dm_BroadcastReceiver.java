/*
 * Handles two C2DM broadcasts directly: a registration result and an incoming message. On a
 * successful registration it gathers the registration id, the device's ANDROID_ID and a phone
 * number, then posts them as a form to the push server on a background thread and prints the
 * response body. On an incoming message it stores the text in c2dm_msg and shows a notification
 * with a fixed title, whose tap opens the app's custom-scheme URI. registration_id and c2dm_msg
 * are static, so their values are shared across receiver instances.
 */
package com.rentevo.lastwar.amarket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.rentevo.lib.utils.GvUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class C2dm_BroadcastReceiver extends BroadcastReceiver {

	NotificationManager mNotificationManager;
	/**
	 * This field is static so that the id stored by handleRegistration stays readable by the
	 * upload thread and by later instances.
	 */
	static String registration_id = null;
	static String c2dm_msg = "";
	String device_id = "";
	String number = "";
	
	/**
	 * 서버 주소.
	 */
	private String server_address = "https://push.server.example/index.php/c2dm_pro/set_1_0_5/";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("C2dm_BroadcastReceiver::onReceive");
		// Only these two actions are acted on, and any other action passes through with no effect.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			System.out.println("C2dm_BroadcastReceiver::onReceive::com.google.android.c2dm.intent.REGISTRATION");
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			System.out.println("C2dm_BroadcastReceiver::onReceive::com.google.android.c2dm.intent.RECEIVE");
			
			// 받은 메시지 처리 ........................................
			
			c2dm_msg = intent.getExtras().getString("message");
			System.out.println("c2dm_msg======>"+c2dm_msg);
			
			// notification 출력하기 ....................................
			
			mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			     
			int icon = R.drawable.icon;
			long when = System.currentTimeMillis();
			     
			// The title is a fixed string, and the received message text becomes the body.
			CharSequence contentTitle = "라스트 워"; 
			CharSequence contentText = c2dm_msg; 
			          
			Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText  = contentTitle;
			notification.when = when;
			      
			// 푸쉬로 게임에 접속하게 하는 인텐트
			     
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("rentevo://com.rentevo.lastwar.amarket"));  
			// Tapping opens whichever activity handles ACTION_VIEW for this custom-scheme URI.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); 
			     
			notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent);
			      
			notification.defaults |= Notification.DEFAULT_SOUND; //소리
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.vibrate = new long[]{0,100,200,300};
			     
			// A fixed id of 4 means each new message replaces the previous notification instead of
			// adding another one.
			mNotificationManager.notify(4, notification); 
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		// The id is read before the error checks, so a failed registration still overwrites the
		// static id, possibly with null.
		registration_id = intent.getStringExtra("registration_id");
		System.out.println("registration_id====>"+registration_id);
		// The checks run in order: error, then unregistered, then a non-null id. Only the last
		// path uploads the id.
		if (intent.getStringExtra("error") != null) {
			System.out.println(">>>>>Registration failed, should try again later.<<<<<");
			} else if (intent.getStringExtra("unregistered") != null) {
				System.out.println(">>>>>unregistration done, new messages from the authorized sender will be rejected<<<<<");
			} else if (registration_id != null) {
				System.out.println("registration_id complete!!");
				sender(context);
			}
	}

	 /**
	  * Fills device_id and number, then starts a thread that posts them together with
	  * registration_id. sender returns before the request finishes.
	  */
	 public void sender(Context con) {
		 
		System.out.println("sender::start");
		
		// user 정보를 담기 ................................
		
		device_id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
		number = GvUtils.getPhoneNumber(con);
		
		// When getPhoneNumber returns "0", the number comes from getOldPhoneNumber instead.
		if (number.equals("0")) {
			number = GvUtils.getOldPhoneNumber(con);
		}
		
		// 쓰레드로 서버랑 통신 ................................
		System.out.println("sender:: 1");
		
		// The network call runs off the caller's thread. The thread reads registration_id,
		// device_id and number when it builds the form, after they were set above.
		new Thread() {
		
		    @Override
		    public void run() {
		    	
		    	HttpClient httpclient = new DefaultHttpClient();
		         
		        HttpPost httppost = new HttpPost(server_address);
		         
		        try {
		        	 
		        	// Three pairs are added, and the initial capacity of 2 only sizes the list,
		        	// which grows as needed.
		        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		        	nameValuePairs.add(new BasicNameValuePair("registration_id", registration_id));
		        	nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
		        	nameValuePairs.add(new BasicNameValuePair("phone", number));

		        	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		        	HttpResponse response = httpclient.execute(httppost);

		        	HttpEntity resEntity = response.getEntity();

		        	InputStream in = resEntity.getContent();
		        	int input_result;
		    	    // getContentLength returns -1 when the length is unknown, so only a body with
		    	    // a declared positive length is read and printed.
		    	    int len = (int)resEntity.getContentLength();
		    	    if (len > 0) {
	    	    		byte[] bytes = new byte[len];
	    	    		int offset = 0;
		    	    	// len counts the bytes still expected and offset marks where the next
		    	    	// chunk goes. For a 10-byte body, reads returning 6 and then 4 leave
		    	    	// offset 10 and len 0, and the following zero-length read returns 0 and
		    	    	// ends the loop.
		    	    	do {
		    	    		input_result = in.read(bytes,offset,len);
		    	    		offset += input_result;
		    	    		len -= input_result;
		    			}
		    			while(input_result>0);
		    			
		    	    	in.close();
		        	 
		    	    	String data1 = new String(bytes);
		    	    	System.out.println("sender::data1:"+data1);
		    	    }
		    			
		   		} catch (IOException e) {
		    	} finally {
		    		// This runs after both success and IOException, releasing the client's
		    		// connections.
		    		httpclient.getConnectionManager().shutdown();
		    	}
		    }
		}.start();

	    System.out.println("sender::end");
	}
}
