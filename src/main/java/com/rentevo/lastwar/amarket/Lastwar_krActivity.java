/*
 * Hosts a Cordova web view and drives Google Play in-app billing, a gift callback service and a
 * device profile upload, reporting each purchase step to a game server by HTTP POST. A purchase
 * begins with inAppBillingRun_ready, which asks the server for item details and then starts the
 * store purchase flow. The result is verified through the server, consumed, and reported as
 * complete; failures are reported with a numeric code. Background threads read their request data
 * from static fields written just before they start. After gold is granted, the JavaScript
 * function refreshGold in the loaded page is called.
 */
package com.rentevo.lastwar.amarket;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.rentevo.lastwar.global.Base64;
import com.rentevo.lastwar.global.IabHelper;
import com.rentevo.lastwar.global.IabResult;
import com.rentevo.lastwar.global.Inventory;
import com.rentevo.lastwar.global.Purchase;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.profile.GvProfileSender;
import com.rentevo.lib.utils.Base64Nexus2;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.RentevoGiftListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the billing helper and the gift listener callbacks; it also serves as the
 * static access point that background threads use to reach the web view.
 */
public class Lastwar_krActivity  extends DroidGap implements RentevoGiftListener{
	/**
	 * Set in onCreate after the start page is loaded; refreshGold and the background threads reach
	 * the activity through it, so it must be set before any of them run.
	 */
	public static Lastwar_krActivity myActivity;
	public static Lastwar_krActivity getMainActivity(){
		return myActivity;
	}
	
	/**
	 * Runs the page's refreshGold function by loading a javascript: URL into the Cordova web view
	 * held by myActivity.
	 */
	public void refreshGold(){
		myActivity.appView.loadUrl("javascript:refreshGold()");
	}

	/**
	 * Replaced in onCreate by the package's versionName; it keeps "1.0.0" only when the package
	 * lookup fails.
	 */
	public String version = "1.0.0";
	
	/**
	 * SKU expected from the current purchase, set by inAppBillingRun_ready; a finished purchase is
	 * consumed only when its SKU equals this value.
	 */
	private String m_PID = "";
	private String m_idPlayerData = "";
	/**
	 * Product id returned by the ready_to_gold request; it is sent in the verify and complete
	 * payloads.
	 */
	private String m_productID = "";
	/**
	 * In-app id from the server, passed as the purchase's developer payload; error reports fall
	 * back to it when no Purchase object is available.
	 */
	private String m_idInApp = "";
	public void setPlayerData(String a_idPlayerData){ m_idPlayerData = a_idPlayerData; }
	public void setURL(String aStr){ server_address = aStr; }
	
	/**
	 * Static hand-off slots for the background threads: _1 holds the value actually posted
	 * (usually Base64 of a JSON payload), _2 the plain JSON or error message, _3 an error code.
	 * Each thread reads them when it runs, so a later call can overwrite them first.
	 */
	public static String m_developerPayload_1 = "";
	public static String m_developerPayload_2 = "";
	public static String m_developerPayload_3 = "";
	/**
	 * Result slot for verifyDeveloperPayload, written by its worker thread and read after the
	 * join.
	 */
	public static boolean m_tmp_bool = false;
	public static String server_address = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The Cordova activity must be created and its start page loaded before myActivity is
		// published, because refreshGold uses the web view.
		super.onCreate(savedInstanceState);
		// Load the start page
        super.loadUrl(Config.getStartUrl());
        
        myActivity = this;

        Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		// The device profile is sent only when the system language is not Korean.
		if(strLanguage.equals("ko")) 
		{
			System.out.println("Korean");
		}
		else
		{
			//GN Profile
			boolean bProfile = GvProfileData.isProfileSaved(this);
			// The profile is sent once; after it has been saved, later launches skip the upload.
			if(!bProfile)
			{
				GvProfileSender sendProfile = new GvProfileSender();
				sendProfile.setProfileData(this);
				sendProfile.execute("2");
			}
		}
			
		// Cancel Notifications 
		NotificationManager noManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted as soon as it opens.
		noManager.cancelAll();
		
		// Go fullscreen
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Removes the force-not-fullscreen flag first, so that the fullscreen flag takes effect.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Initialize version info
		try {
			// Flag 0 requests no extra package info; only versionName is read.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "1.0.0";
		}

		// Register for C2DM
		initializeC2dm();

        // Connects the gift service with the app id and the profile values, asks for confirm type
        // 1, and registers this activity so that onGetGift and onGetGiftFailed receive results.
        RentevoGift.connect(this, "13867174",
        					GvProfileData.getGid(), 
        					GvProfileData.getSale_cd(),
        					GvProfileData.getCompany());
        RentevoGift.setConfirmType(1);
        RentevoGift.setGiftListener(this);
    	// Billing setup runs last; it is asynchronous and ends by consuming any purchases still
    	// owned.
    	initInAppBilling();
	}
	
	/**
	 * Sends a C2DM registration request to the Google services package; the PendingIntent in the
	 * "app" extra identifies this app to the registration service.
	 */
	public void initializeC2dm(){
		Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		regIntent.setPackage("com.google.android.gsf");
		regIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
		regIntent.putExtra("sender", "c2dm.sender@mail.example");
		startService(regIntent);
	}

	   @Override protected void onStart() {
	        super.onStart();
	        // Each gift session opened in onStart is closed in onStop, so the two calls stay
	        // paired over the activity's visible lifetime.
	        RentevoGift.startSession();
	    }

	    @Override
	    protected void onStop() {
	    	super.onStop();
	        RentevoGift.endSession();
	    }
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The gold display is refreshed every time the activity comes back to the foreground.
		refreshGold();
	}
	
	/**
     * Very important. Don't forget to do this cleanup.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	System.out.println("+-----------------------------");
		System.out.println("| onDestroy() start");
		System.out.println("+-----------------------------");
		// Releases the billing service connection; the null assignment keeps dispose from running
		// twice.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
		System.out.println("+-----------------------------");
		System.out.println("| onDestroy() end");
		System.out.println("+-----------------------------");
    }
	
    
    @Override
    public void onGetGift(JSONObject rtnjson){
		// A null result is ignored. Otherwise the gift JSON is wrapped with the player id and
		// posted to android_cpi/.
		if(rtnjson != null){
			// 처음에 보내는 String data
			try
	           {
	               JSONObject payload = new JSONObject();
	               payload.put("data", rtnjson.toString());
	               payload.put("idPlayerData", m_idPlayerData);
	               
	               // The plain JSON goes to _2 and its Base64 form goes to _1; only _1 is posted.
	               m_developerPayload_2 = payload.toString();
	               m_developerPayload_1 = Base64.encode(payload.toString().getBytes());	               
	           }
	           catch (JSONException e)
	           {
	               throw new RuntimeException( e );
	           }
			
			// The HTTP call runs off the UI thread; network errors are caught and dropped, so a
			// failed post has no visible effect.
			Thread giftThread = new Thread() {

			    @Override
			    public void run() {
			    	
			    	 HttpClient httpclient = new DefaultHttpClient();
			         HttpPost httppost = new HttpPost(server_address + "android_cpi/");

			         try {

			             // Add data
			             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			             nameValuePairs.add(new BasicNameValuePair("data", m_developerPayload_1));

			             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			             // Execute HTTP Post Request
			             HttpResponse response = httpclient.execute(httppost);

			             HttpEntity resEntity = response.getEntity();

			             // read all.
			             InputStream in = resEntity.getContent();
			             // Reads exactly the declared content length. For example, with 10 bytes a
			             // read of 6 leaves readCount 6 and resLength 4, a read of 4 leaves
			             // resLength 0, and the next read with length 0 returns 0 and ends the
			             // loop. An unknown length (-1) skips reading.
			             int resLength = (int) resEntity.getContentLength();
			             if (resLength > 0) {
			                 byte[] data = new byte[resLength];
			                 int readCount = 0;
			                 do {
			                	 int read = in.read(data, readCount, resLength);
			                	 readCount += read;
			                	 resLength -= read;
			                	 if (read <= 0) 
			                		 break;
			                 } while (true);
			                 in.close();

			                 // Refreshes the gold display once any non-empty response arrives; the
			                 // body is not parsed.
			                 getMainActivity().refreshGold();
			             }
			         } 
			         catch (ClientProtocolException e) {
			         } 
			         catch (IOException e) {
			         }
			    	
			    }
			};
			
			giftThread.start();
		}
		
	}

	@Override
	public void onGetGiftFailed(String errorMessage){
		System.out.println("onGetGiftFailed ");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the result first, and only results it does not claim are passed
		// on to Cordova.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	} 
    
	IabHelper mHelper;

// In app billing start
    private void initInAppBilling(){ 
		// Base64 text of the billing public key; it is decoded with Base64Nexus2 and the resulting
		// string is handed to IabHelper.
		String base64EncodedPublicKey = "TUlHZk1BMEdDU3FHU0liM0RRRUJBUVVBQTRHTkFEQ0JpUUtCZ1FDSmovRFYrN3QyM0dRZXNXRVpOYzd3cUtZQ2NpYnI1aGdWZlVpcEpxeEpEK3dveTBLY28yWnk5QURpT3lkVU9EcXJLUnUzNmFqQ3ROMU5tVlJUR0JkQzRaWGk3MUpTczY5VDJoaUxGaEtSSW5yaDNtZnVoUTc2SUJxNlQvMzlqZmFXNU0wOTZBQVlaSWNrN21xczNLdlRhUllHN2FZbHo3cGpyV0drcUNzNmNRSURBUUFC";

		// Sanity checks on the decoded public key and the package name
		String result = new String(Base64Nexus2.decode(base64EncodedPublicKey));
		// Setup stops with an exception if the decoded key contains the placeholder marker, or if
		// the package name begins with the given class path.
		if (result.contains("CONSTRUCT_YOUR")) {
		    throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		if (getPackageName().startsWith("com.rentevo.lastwar.amarket.Lastwar_krActivity")) {
		    throw new RuntimeException("Please change the sample's package name! See README.");
		}

    	mHelper = new IabHelper(this, result);
        mHelper.enableDebugLogging(false);
              
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
        	@Override
        	public void onIabSetupFinished(IabResult result) {
        		if (result.isSuccess()) {
        			mHelper.queryInventoryAsync(mGotInventoryListener);
        		}
        	} 
		});
    };
    
	/**
	 * Handles the startup inventory; on failure it returns without consuming anything.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
			
			// Consume every owned purchase.
			List<Purchase> data = inventory.getAllPurchases();
			// Each owned purchase is consumed. Each consume result goes through
			// mConsumeFinishedListener, so each success is reported to the server as a completed
			// gold step.
			for(Purchase line: data) {
				mHelper.consumeAsync(line, mConsumeFinishedListener);
			}
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};
    
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    @Override
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	    	// Completes the purchase started by inAppBillingRun: failure is reported with code
	    	// 101, failed server verification with code 102, and otherwise the matching item is
	    	// consumed.
	    	System.out.println("Purchase finished: " + result + ", purchase: " + purchase);

	    	// For the error report, the id comes from the purchase's developer payload when a
	    	// Purchase exists, and from m_idInApp otherwise.
	    	if (result.isFailure()) {
	    		System.out.println("Error purchasing: " + result);
	    		
	    		if(purchase != null){
			    	gold_error(purchase.getDeveloperPayload(), result.getMessage(), "101");
			    }
			    else {
			    	if(m_idInApp != ""){
			    		gold_error(m_idInApp, result.getMessage(), "101");
			    	}
			    }
	    		return;
			}
	    	else if (!verifyDeveloperPayload(purchase)) {
	    		// verifyDeveloperPayload blocks this callback until the server answers; a false
	    		// result is reported under m_idInApp with code 102.
	    		System.out.println("Error purchasing. Authenticity verification failed.");
	    		gold_error(m_idInApp, result.getMessage(), "102");
			    return;
	    	}

	    	System.out.println("Purchase successful.");

	    	// Only the SKU requested in inAppBillingRun_ready is consumed; any other SKU is left
	    	// owned, with no report.
	    	if (purchase.getSku().equals(m_PID)) {
	    		// Consume the purchased item.
	    		Log.d(TAG, "Purchase is gas. Starting gas consumption.");
	    		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	    	}
	    }
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    @Override
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        // The purchase's string form and its signature are sent to the server, which confirms
	        // the grant.
	        if (result.isSuccess()) {
	            // Consumed; report the purchase to the server.
	            give_gold_step_complete(purchase.toString(),purchase.getSignature());
	        }
	        else {
			    // A failed consume is reported the same way as a failed purchase, with code 101.
			    if(purchase != null){
			    	gold_error(purchase.getDeveloperPayload(), result.getMessage(), "101");
			    }
			    else {
			    	if(m_idInApp != ""){
			    		gold_error(m_idInApp, result.getMessage(), "101");
			    	}
			    }
	        }
	    }
	};
	
	/**
	 * Verifies the developer payload of a purchase. The server check runs on a
	 * background thread, and its answer is awaited before the flag is returned.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// Starts true, so if the request fails, the body is empty, or the JSON has no "error" key,
		// the method still returns true.
		m_tmp_bool = true;
		
		try
        {
            JSONObject payload = new JSONObject();
            payload.put("data", p.toString());
            payload.put("productID", m_productID);
            payload.put("idPlayerData", m_idPlayerData);
            payload.put("signature", p.getSignature());

            // Posts the purchase string, product id, player id and signature, Base64-encoded in
            // _1.
            m_developerPayload_2 = payload.toString();
            m_developerPayload_1 = Base64.encode(payload.toString().getBytes());           
        }
        catch (JSONException e)
        {
            throw new RuntimeException( e );
        }       

		// Worker that posts the payload to the verify endpoint and stores the server's verdict in
		// m_tmp_bool.
		Thread verifyThread = new Thread() {

		    @Override
		    public void run() {
		    	
		    	 HttpClient httpclient = new DefaultHttpClient();
		         HttpPost httppost = new HttpPost(server_address + "google_play_inapp_1_5_6/verifyDeveloperPayload/");

		         try {

		             // Add data
		             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		             nameValuePairs.add(new BasicNameValuePair("data", m_developerPayload_1));

		             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		             // Execute HTTP Post Request
		             HttpResponse response = httpclient.execute(httppost);

		             HttpEntity resEntity = response.getEntity();

		             // read all.
		             InputStream in = resEntity.getContent();
		             int resLength = (int) resEntity.getContentLength();
		             if (resLength > 0) {
		                 byte[] data = new byte[resLength];
		                 int readCount = 0;
		                 do {
		                	 int temp = in.read(data, readCount, resLength); 
		                	 
		                	 readCount += temp;
		                     resLength -= temp;
		                     if (temp <= 0) break;
		                 } while (true);
		                 in.close();

		                 // The body is decoded with the platform's default charset and must be a
		                 // JSON object with an integer "error".
		                 String tmp = new String(data);
		                 
		                 try {

			                 // the response string.
			                 JSONObject respJson = new JSONObject(tmp);
			                 int res = respJson.getInt("error");
			                 
			                 System.out.println("verifyDeveloperPayload::res:" + res);
			                 
						    // Only error 0 passes: for example, {"error":0} gives true, and
						    // {"error":1} or {"error":5} gives false.
						    if (res == 0) { 
							    m_tmp_bool = true;
				            } 
				            else if(res == 1) {
				            	m_tmp_bool = false;
				            }
						    else {
				            	m_tmp_bool = false;
				            }
					    } 
		                catch (Exception e1) {
		                }
		             }

		         } 
		         catch (ClientProtocolException e) {
		         } 
		         catch (IOException e) {
		         }
		    	
		    }
		};
		
		verifyThread.start();  

		try {
			// The calling thread waits for the worker to finish. If it is interrupted, the
			// interrupt flag is restored and verification fails.
			verifyThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			m_tmp_bool = false;
		}

		System.out.println("verifyDeveloperPayload::m_tmp_bool:" + m_tmp_bool);
		
		return m_tmp_bool;
	}

	/**
	 * First step of a purchase: stores the SKU, player id and server address, then asks
	 * ready_to_gold whether the item may be bought.
	 */
	public void inAppBillingRun_ready(String a_PID, String a_idPlayerData, String a_server_address){
		
		server_address = a_server_address;
		m_idPlayerData = a_idPlayerData;		
		m_PID = a_PID;
		
		Thread readyThread = new Thread() {

		    @Override
		    public void run() {
		    	
		    	 HttpClient httpclient = new DefaultHttpClient();
		         // Sends the player id and SKU as form fields named "idPlayerData" and "id".
		         HttpPost httppost = new HttpPost(server_address + "google_play_inapp_1_5_6/ready_to_gold");

		         try {

		             // Add data
		             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		             nameValuePairs.add(new BasicNameValuePair("idPlayerData", m_idPlayerData));
		             nameValuePairs.add(new BasicNameValuePair("id", m_PID));

		             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		             // Execute HTTP Post Request
		             HttpResponse response = httpclient.execute(httppost);

		             HttpEntity resEntity = response.getEntity();

		             // read all.
		             InputStream in = resEntity.getContent();
		             int resLength = (int) resEntity.getContentLength();
		             if (resLength > 0) {
		                 byte[] data = new byte[resLength];
		                 int readCount = 0;
		                 do {
		                	 int temp = in.read(data, readCount, resLength); 
		                	 
		                	 readCount += temp;
		                     resLength -= temp;
		                     if (temp <= 0) break;
		                 } while (true);
		                 in.close();

		                 String tmp = new String(data);
		                 
		                 try {
	               
		                	 JSONObject respJson = new JSONObject(tmp);

		                	 int res = respJson.getInt("error");

			                 // Each of these keys must be present; a missing key throws, the
			                 // exception is swallowed, and no purchase starts.
			                 String pid = respJson.getString("itemID");
			                 String idPlayerData = respJson.getString("idPlayerData");
			                 String productID = respJson.getString("productID");
			                 String idInApp = respJson.getString("idInApp");
			                 
			                 if (res == 0) {
				                // With error 0, the purchase is launched from this worker thread,
				                // using the ids the server returned.
				                getMainActivity().inAppBillingRun(pid, idPlayerData, productID, idInApp);
						    } 
					    } 
		                catch (Exception e1) {
		                }
		             }

		         } 
		         catch (ClientProtocolException e) {
		         } 
		         catch (IOException e) {
		         }
		    	
		    }
		};
		
		readyThread.start();
	}

// **************************************************************************************
	public void inAppBillingRun(String a_PID, String a_idPlayerData, String a_productID, String a_idInApp) {		
		
		// These ids are stored before the flow starts, because the purchase and consume callbacks
		// read them later.
		m_idInApp = a_idInApp;
		m_productID = a_productID;		
		// Request code 1 ties the store result back through onActivityResult to mHelper, and
		// m_idInApp becomes the purchase's developer payload.
		mHelper.launchPurchaseFlow(this, a_PID, 1, mPurchaseFinishedListener, m_idInApp);
	}

// **************************************************************************************
	public static void gold_error(String a_idInApp, String a_msg, String a_code) {		
		
		// Static so it can be called from the listeners; the three values go into the shared slots
		// that the thread reads.
		m_developerPayload_1 = a_idInApp;
		m_developerPayload_2 = a_msg;
		m_developerPayload_3 = a_code;
		
		Thread idInAppThread = new Thread() {

		    @Override
		    public void run() {
		    	
		    	 HttpClient httpclient = new DefaultHttpClient();
		         HttpPost httppost = new HttpPost(server_address + "google_play_inapp_1_5_6/gold_error_android");

		         try {

		             // Add data
		             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		             // Sends the id, the store's message and the code ("101" for a failed purchase
		             // or consume, "102" for a failed verification).
		             nameValuePairs.add(new BasicNameValuePair("idInApp", m_developerPayload_1));
		             nameValuePairs.add(new BasicNameValuePair("error", m_developerPayload_2));
		             nameValuePairs.add(new BasicNameValuePair("error1", m_developerPayload_3));

		             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		             // Execute HTTP Post Request
		             HttpResponse response = httpclient.execute(httppost);

		             HttpEntity resEntity = response.getEntity();

		             // read all.
		             InputStream in = resEntity.getContent();
		             int resLength = (int) resEntity.getContentLength();

		             if (resLength > 0) {
		                 byte[] data = new byte[resLength];

		                 int readCount = 0;
		                 do {
		                	 int temp = in.read(data, readCount, resLength); 
		                	 
		                	 readCount += temp;
		                     resLength -= temp;
		                     if (temp <= 0) break;
		                 } while (true);
		                 in.close();

		                 String tmp = new String(data);
		                 
		                 
		                 try {
		                	 
			                 JSONObject respJson = new JSONObject(tmp);
			                 // The response is parsed, but its error value is not used.
			                 respJson.getInt("error");
					     } 
		                 catch (Exception e1) {
		                }
		             }

		         } 
		         catch (ClientProtocolException e) {
		         } 
		         catch (IOException e) {
		         }
		    	
		    }
		};
		
		idInAppThread.start();
	}

	// **************************************************************************************
		public void give_gold_step_complete(String a_data, String a_signature) {		
			
	        // Builds the same payload shape as verifyDeveloperPayload, from the consumed
	        // purchase's string and signature.
	        try
	        {
	            JSONObject payload = new JSONObject();
	            payload.put("data", a_data);
	            payload.put("productID", m_productID);
	            payload.put("idPlayerData", m_idPlayerData);
	            payload.put("signature", a_signature);

	            m_developerPayload_2 = payload.toString();
	            m_developerPayload_1 = Base64.encode(payload.toString().getBytes());           
	        }
	        catch (JSONException e)
	        {
	            throw new RuntimeException( e );
	        }
		

			Thread give_goldThread = new Thread() {

			    @Override
			    public void run() {
			    	
			    	 HttpClient httpclient = new DefaultHttpClient();
			         HttpPost httppost = new HttpPost(server_address + "google_play_inapp_1_5_6/give_gold_step_complete_android/");

			         try {

			             // Add data
			             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			             nameValuePairs.add(new BasicNameValuePair("data", m_developerPayload_1));

			             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			             // Execute HTTP Post Request
			             HttpResponse response = httpclient.execute(httppost);

			             HttpEntity resEntity = response.getEntity();

			             // read all.
			             InputStream in = resEntity.getContent();
			             int resLength = (int) resEntity.getContentLength();

			             if (resLength > 0) {
			                 byte[] data = new byte[resLength];

			                 int readCount = 0;
			                 do {
			                	 int temp = in.read(data, readCount, resLength); 
			                	 
			                	 readCount += temp;
			                     resLength -= temp;
			                     if (temp <= 0) break;
			                 } while (true);
			                 in.close();

			                 String tmp = new String(data);
			                 // Gold is refreshed as soon as any non-empty response is read, before
			                 // and regardless of the parsed "error" value.
			                 getMainActivity().refreshGold();
	               
			                 try {
	
				                 // the response string.
				                 JSONObject respJson = new JSONObject(tmp);
				                 respJson.getInt("error");
						     } 
			                 catch (Exception e1) {
			                }
			             }

			         } 
			         catch (ClientProtocolException e) {
			         } 
			         catch (IOException e) {
			         }
			    	
			    }
			};
			
			give_goldThread.start();
		}
		
	/**
	 * Reports a cancelled purchase by posting only the in-app id; the reply is read and discarded.
	 */
	public static void gold_cancel(String a_idInApp) {		
			
		m_developerPayload_1 = a_idInApp;
		
		Thread idInAppThread = new Thread() {

		    @Override
		    public void run() {
		    	
		    	 HttpClient httpclient = new DefaultHttpClient();
		         HttpPost httppost = new HttpPost(server_address + "google_play_inapp_1_5_6/gold_cancel_android");

		         try {

		             // Add data
		             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		             // The id is read from the shared _1 slot when the thread runs, not when
		             // gold_cancel was called.
		             nameValuePairs.add(new BasicNameValuePair("idInApp", m_developerPayload_1));

		             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		             // Execute HTTP Post Request
		             HttpResponse response = httpclient.execute(httppost);

		             HttpEntity resEntity = response.getEntity();

		             // read all.
		             InputStream in = resEntity.getContent();
		             int resLength = (int) resEntity.getContentLength();

		             if (resLength > 0) {
		                 byte[] data = new byte[resLength];

		                 int readCount = 0;
		                 do {
		                	 int temp = in.read(data, readCount, resLength); 
		                	 
		                	 readCount += temp;
		                     resLength -= temp;
		                     if (temp <= 0) break;
		                 } while (true);
		                 in.close();

		                 String tmp = new String(data);
		                 
		                 try {
	
			                 // the response string.
			                 JSONObject respJson = new JSONObject(tmp);
			                 respJson.getInt("error");
					     } 
		                 catch (Exception e1) {
		                }
		             }

		         } 
		         catch (ClientProtocolException e) {
		         } 
		         catch (IOException e) {
		         }
		    	
		    }
		};
		
		idInAppThread.start();
	}
}
