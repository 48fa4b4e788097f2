/*
 * Stand-in for the CPI reward SDK's listener, which no registry serves: the two calls that
 * Lastwar_krActivity answers.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface RentevoGiftListener {
	void onGetGift(JSONObject gift);

	void onGetGiftFailed(String errorMessage);
}
