/*
 * Parses the purchase JSON once, in the constructor, keeping the raw text for toString and the
 * signature as given.
 */
package com.rentevo.lastwar.global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// getString throws when productId is missing, so every Purchase has a sku; the other two
		// fields use optString and become "" when absent.
		mSku = o.getString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getSignature() {
		return mSignature;
	}

	/**
	 * Package-private; consumeAsync passes it to the service.
	 */
	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return mOriginalJson;
	}
}
