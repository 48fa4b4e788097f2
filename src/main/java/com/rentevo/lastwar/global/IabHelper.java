/*
 * Binds the Play billing service, then runs inventory queries, purchase flows and consumption
 * through it, turning each step's outcome into an IabResult for a listener. startSetup must report
 * success before any other call, because all of them use mService, which is set only once the
 * service connects. launchPurchaseFlow and handleActivityResult share mRequestCode and
 * mPurchaseListener, so the activity has to forward its onActivityResult here. queryInventoryAsync
 * and consumeAsync each start a thread and post the listener call to mMainHandler. dispose unbinds
 * and clears that shared state.
 */
package com.rentevo.lastwar.global;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing through the Play billing service (API 3): setup binds the service, then the
 * inventory query, the purchase flow and consumption go through it. Every purchase's signature is
 * checked against the app's public key, and one that fails is never handed on as bought. Async
 * work runs off the main thread and its listener is called back on the main thread.
 */
public class IabHelper {
	/**
	 * Codes 0 and 3 are the service's own; the negative ones are what this class reports for its
	 * own failures: remote exceptions, unparsable JSON, a failed signature, a failed send, a
	 * cancel or an unexpected activity result.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	private static final String TAG = "IabHelper";
	/**
	 * Passed to every service call; the service answers for billing API 3.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Only managed in-app products are set up, queried and bought; subscriptions are never asked
	 * for.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Keys read from the service's bundles and from the purchase result intent's extras.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so listeners called through it run on the main thread even though
	 * the work ran on a worker thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Null until onServiceConnected, and again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Saved by launchPurchaseFlow just before the buy screen starts and matched in
	 * handleActivityResult; the listener is cleared once a result is handled, so one flow gets one
	 * callback.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The key is X.509-encoded RSA in base64 and is decoded again on each verify call.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * If no service answers the bind intent, the listener is called at once on the caller's thread
	 * with code 3 and nothing is bound. mServiceConn then stays null, so dispose skips the unbind.
	 * Otherwise the listener is called later, from onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				// Wraps the binder so that service calls go across to the billing process.
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Setup succeeds only when the answer is 0; for example, an answer of 3
					// becomes a failed IabResult with code 3 and the "not supported" message.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing v3 not supported.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later purchase flows see null and report the service as unavailable; the setup
				// listener is not called again.
				mService = null;
			}
		};
		// BIND_AUTO_CREATE starts the service if it isn't running; the result arrives in
		// onServiceConnected.
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Each call starts a thread of its own. The listener gets the inventory even on failure, in
	 * which case it may hold the purchases from pages read before the error.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					// Throws on a remote error or on purchase JSON that can't be parsed; either
					// one ends the whole query, whatever pages were already read.
					result = queryPurchases(inventory);
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}.start();
	}

	/**
	 * Reads owned purchases page by page, starting with a null token. A non-zero code on any page
	 * is returned at once. A purchase whose signature fails is logged and skipped rather than
	 * failing the query, so it never reaches the inventory.
	 */
	private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continuationToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
			// The data and signature lists are parallel: entry i of each belongs to the same
			// purchase.
			for (int i = 0; i < data.size(); i++) {
				if (verify(data.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
				} else {
					Log.w(TAG, "Purchase signature verification failed: " + data.get(i));
				}
			}
			// A missing token comes back as null; TextUtils.isEmpty treats null and "" alike, so
			// either one ends the loop.
			continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continuationToken));
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * extraData is passed to getBuyIntent as the developer payload, which the billing API returns
	 * in the purchase JSON as developerPayload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (mService == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// Saved before the intent starts, because the result can only be matched to this
			// listener through the request code.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// An empty fill-in intent with no flag changes; the result comes back through the
			// activity's onActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// The flow never started, so the saved listener is dropped before the failure is
			// reported.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	/** Hands the purchase flow's activity result to its listener; false when it is not that result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Read into a local first, because the field is cleared before any callback.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Returns false for other request codes, so the activity can handle its own results.
		if (requestCode != mRequestCode || listener == null) {
			return false;
		}
		mPurchaseListener = null;
		// Checks run in order: cancel, then not-OK or missing data, then the service's code in the
		// extras, then missing data or signature, then parsing, then the signature.
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		} else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item."), null);
		} else if (data.getStringExtra(INAPP_PURCHASE_DATA) == null || data.getStringExtra(INAPP_DATA_SIGNATURE) == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature in the result."), null);
		} else {
			String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
			Purchase purchase;
			try {
				// Parsed before verifying, so JSON that can't be parsed reports a bad response
				// rather than a verification failure.
				purchase = new Purchase(purchaseData, signature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			if (verify(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} else {
				// The purchase is still passed along so the caller can read its sku, but the
				// result is a failure with code -1003.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
			}
		}
		return true;
	}

	/**
	 * Consumes by the purchase's token, which is an empty string if the JSON had none. The
	 * service's code becomes the result, and the listener gets the same purchase back on the main
	 * thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread() {
			@Override
			public void run() {
				IabResult result;
				try {
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}.start();
	}

	/**
	 * Clearing the listener makes a late purchase result return false from handleActivityResult; a
	 * second dispose skips the unbind, since mServiceConn is then null.
	 */
	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/** True when signature is the store's SHA1withRSA signature of signedData under the app's key. */
	private boolean verify(String signedData, String signature) {
		try {
			// Any exception, such as a malformed key, bad base64 or a bad signature encoding, is
			// caught below and counted as unverified.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(android.util.Base64.decode(mSignatureBase64, android.util.Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			sig.update(signedData.getBytes());
			return sig.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Signature cannot be checked: " + e);
			return false;
		}
	}

	/**
	 * Writes only when enableDebugLogging(true) has been called.
	 */
	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
