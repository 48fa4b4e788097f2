/*
 * Stand-in for the CPI reward SDK, an ad and reward service that is not rebuilt here and that no
 * registry serves. It needs nothing from connect or the confirm type, and keeps only the listener
 * and whether a session is open. It has no offer wall, and grants nothing by itself:
 * requestRentevoGift hands the listener the gifts that a test's own call queued with addGift.
 */
package com.rentevo.nexus2.cpi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RentevoGift {
	private static RentevoGiftListener listener;
	private static boolean inSession;
	private static final List<JSONObject> gifts = new ArrayList<JSONObject>();

	public static void connect(Context context, String appId, String gid, String saleCd, String company) {
	}

	public static void setConfirmType(int type) {
	}

	public static void setGiftListener(RentevoGiftListener giftListener) {
		listener = giftListener;
	}

	public static void startSession() {
		inSession = true;
	}

	public static void endSession() {
		inSession = false;
	}

	public static boolean isInSession() {
		return inSession;
	}

	public static void requestOffer() {
		listener.onGetGiftFailed("no offer wall in this stand-in");
	}

	public static void requestRentevoGift() {
		List<JSONObject> given;
		synchronized (gifts) {
			given = new ArrayList<JSONObject>(gifts);
			gifts.clear();
		}
		if (given.isEmpty()) {
			listener.onGetGiftFailed("no gift");
		}
		for (JSONObject gift : given) {
			listener.onGetGift(gift);
		}
	}

	/** A test's own call: queues a gift for the next requestRentevoGift. */
	public static void addGift(JSONObject gift) {
		synchronized (gifts) {
			gifts.add(gift);
		}
	}
}
