/*
 * Drives the page's requestIap through the activity's real IabHelper. A store object is bound as
 * the billing service and a local GameServer records what the app posts. Each test reads the
 * expected posts off the server and then checks that nothing else was posted. Gold errors carry
 * the idInApp that the server's ready_to_gold answer built from the product id.
 */
package com.rentevo.lastwar.amarket;

import static com.rentevo.lastwar.amarket.GameServer.exec;
import static com.rentevo.lastwar.amarket.GameServer.lastJs;
import static com.rentevo.lastwar.amarket.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.PlayStoreStandIn;
import com.rentevo.lastwar.global.IabResult;
import com.rentevo.lastwar.global.Purchase;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

/** requestIap through the real IabHelper, and gold_cancel. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Used as a signature that fails verification under the app's key.
	 */
	private static final String BAD_SIGNATURE = "c2lnbmF0dXJl";
	private GameServer server;
	private PlayStoreStandIn store;

	@Before
	public void startServer() throws Exception {
		server = new GameServer();
		// A new store per test, so owned purchases don't carry over between tests.
		store = new PlayStoreStandIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** As the host would: the store's billing service resolves and binds. */
	private void registerStore() {
		// Lets queryIntentServices find the billing service and makes bindService return the
		// store's binder; without this, setup reports code 3.
		Application app = RuntimeEnvironment.getApplication();
		ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(app).setComponentNameAndServiceForBindService(service, store);
	}

	private static String purchaseJson(String token) throws Exception {
		return new JSONObject().put("productId", "gold_100").put("developerPayload", "inapp-gold_100").put("purchaseToken", token).toString();
	}

	/** The page's requestIap: ready_to_gold is posted with the product and the player. */
	private void requestIap(Lastwar_krActivity activity) {
		// Arguments are the product id, the player and the server base URL.
		exec(activity, "androidiap", "requestIap", "[\"gold_100\",\"player7\",\"" + server.url() + "\"]");
		Map<String, String> ready = server.await("google_play_inapp_1_5_6/ready_to_gold");
		assertEquals("gold_100", ready.get("id"));
		assertEquals("player7", ready.get("idPlayerData"));
	}

	/**
	 * error1 is the app's own code: 101 for billing failures and 102 for a failed payload check,
	 * as the tests below expect.
	 */
	private void assertGoldError(String message, String code) {
		Map<String, String> error = server.await("gold_error_android");
		assertEquals("inapp-gold_100", error.get("idInApp"));
		assertEquals(message, error.get("error"));
		assertEquals(code, error.get("error1"));
	}

	@Test
	public void withoutBillingServiceThePurchaseFailsAsGoldError() throws Exception {
		Lastwar_krActivity activity = Robolectric.setupActivity(Lastwar_krActivity.class);
		requestIap(activity);
		// With no service registered, setup's failure message reaches the page as the gold error.
		assertGoldError("Billing service unavailable on device.", "101");
		server.assertNothingPosted();
	}

	@Test
	public void cancelledAndUnverifiedPurchasesEndInGoldError() throws Exception {
		// An owned purchase with a bad signature, which the inventory query skips and so never
		// consumes.
		store.own(purchaseJson("owned"), BAD_SIGNATURE);
		registerStore();
		Lastwar_krActivity activity = Robolectric.setupActivity(Lastwar_krActivity.class);

		requestIap(activity);
		waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
		// Cancelling the buy screen sends IabHelper's "User canceled." result through the
		// activity.
		activity.onActivityResult(buy.requestCode, Activity.RESULT_CANCELED, null);
		assertGoldError("User canceled.", "101");

		requestIap(activity);
		// Waits for a new buy request, distinct from the first one.
		waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != buy);
		Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchaseJson("bought")).putExtra("INAPP_DATA_SIGNATURE", BAD_SIGNATURE);
		// The same request code as the first flow; the bad signature makes IabHelper report a
		// verification failure for gold_100.
		activity.onActivityResult(buy.requestCode, Activity.RESULT_OK, bought);
		assertGoldError("Signature verification failed for sku gold_100", "101");
		server.assertNothingPosted();
		// neither the unverified purchase at start nor the bought one was consumed
		assertEquals(0, store.consumePurchase(3, activity.getPackageName(), "owned"));
	}

	@Test
	public void verifiedPurchaseIsConsumedAndReported() throws Exception {
		registerStore();
		Lastwar_krActivity activity = Robolectric.setupActivity(Lastwar_krActivity.class);
		requestIap(activity);
		waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		store.own(purchaseJson("t1"), "sig1");
		// Resets the last loaded URL, so the refreshGold wait below can only match a fresh load.
		activity.appView.loadUrl("about:blank");

		// Calls the purchase listener directly, skipping the buy screen and handleActivityResult.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(purchaseJson("t1"), "sig1"));
		JSONObject verify = decode(server.await("verifyDeveloperPayload/").get("data"));
		assertEquals(purchaseJson("t1"), verify.getString("data"));
		// productID and idPlayerData come back from the server's ready_to_gold answer.
		assertEquals("product-gold_100", verify.getString("productID"));
		assertEquals("player7", verify.getString("idPlayerData"));
		assertEquals("sig1", verify.getString("signature"));
		JSONObject complete = decode(server.await("give_gold_step_complete_android/").get("data"));
		assertEquals(purchaseJson("t1"), complete.getString("data"));
		assertEquals("sig1", complete.getString("signature"));
		waitFor(() -> "javascript:refreshGold()".equals(lastJs(activity)));
		// 8 is the billing API's item-not-owned code, so t1 has already been consumed; compare the
		// 0 for the skipped owned purchase above.
		assertEquals(8, store.consumePurchase(3, activity.getPackageName(), "t1"));

		// verifyDeveloperPayload now answers error 1: the flow ends in gold error 102, and neither
		// the gold step nor a consume follows.
		server.verifyError = 1;
		store.own(purchaseJson("t2"), "sig2");
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(purchaseJson("t2"), "sig2"));
		assertNotNull(server.await("verifyDeveloperPayload/"));
		assertGoldError("Success", "102");
		server.assertNothingPosted();
	}

	@Test
	public void goldCancelPostsTheInAppId() {
		// setURL points gold_cancel's post at the local server.
		Robolectric.setupActivity(Lastwar_krActivity.class).setURL(server.url());
		Lastwar_krActivity.gold_cancel("inapp-9");
		assertEquals("inapp-9", server.await("google_play_inapp_1_5_6/gold_cancel_android").get("idInApp"));
	}

	/**
	 * Post data is base64 of UTF-8 JSON.
	 */
	private static JSONObject decode(String data) throws Exception {
		return new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
	}
}
