/*
 * Calls the callcpi plugin through the page bridge against a local GameServer. A queued gift is
 * reported as base64 JSON and followed by a gold refresh on the page. No gift, the call action, or
 * missing arguments post nothing.
 */
package com.rentevo.lastwar.amarket;

import static com.rentevo.lastwar.amarket.GameServer.exec;
import static com.rentevo.lastwar.amarket.GameServer.lastJs;
import static com.rentevo.lastwar.amarket.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentevo.nexus2.cpi.RentevoGift;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** callcpi as the page calls it, and the gift report to the game server. */
@RunWith(RobolectricTestRunner.class)
public class CpiTest {
	private GameServer server;
	private Lastwar_krActivity activity;

	@Before
	public void launch() throws Exception {
		server = new GameServer();
		activity = Robolectric.setupActivity(Lastwar_krActivity.class);
	}

	@After
	public void stopServer() {
		server.close();
	}

	@Test
	public void requestedGiftIsReportedAndGoldRefreshed() throws Exception {
		JSONObject gift = new JSONObject().put("gift", "gold").put("amount", 50);
		// Queues a gift for the next request to report.
		RentevoGift.addGift(gift);
		// Resets the last loaded URL, so the refreshGold wait matches only a new load.
		activity.appView.loadUrl("about:blank");
		exec(activity, "callcpi", "request", "[\"player7\",\"" + server.url() + "\"]");

		String data = server.await("/android_cpi/").get("data");
		JSONObject report = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
		assertEquals(gift.toString(), report.getString("data"));
		assertEquals("player7", report.getString("idPlayerData"));
		waitFor(() -> "javascript:refreshGold()".equals(lastJs(activity)));
	}

	@Test
	public void noGiftNoOfferAndMissingArgumentsPostNothing() throws Exception {
		// No gift is queued, so this request posts nothing.
		exec(activity, "callcpi", "request", "[\"player7\",\"" + server.url() + "\"]");
		exec(activity, "callcpi", "call", "[\"player7\",\"" + server.url() + "\"]");
		// Without the URL argument, reading the arguments fails and the callback reports a JSON
		// error.
		exec(activity, "callcpi", "request", "[\"player7\"]");
		assertTrue(lastJs(activity).startsWith("javascript:cordova.callbackFromNative(\"cb\", false, \"JSON error"));
		server.assertNothingPosted();
	}
}
