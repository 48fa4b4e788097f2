package com.rentevo.lastwar.amarket;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.cordova.PluginBridge;
import org.json.JSONObject;

/**
 * Stands in for the game and push servers on 127.0.0.1: records each post's form and answers from
 * what was posted (ready_to_gold echoes the id and player), with verifyError as the answer to
 * verifyDeveloperPayload.
 */
class GameServer implements AutoCloseable {
	final List<Map<String, String>> posts = new CopyOnWriteArrayList<Map<String, String>>();
	volatile int verifyError = 0;
	private final HttpServer server;

	GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			form.put("path", exchange.getRequestURI().getPath());
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			byte[] answer;
			try {
				JSONObject json = new JSONObject().put("error", form.get("path").endsWith("verifyDeveloperPayload/") ? verifyError : 0);
				if (form.get("path").endsWith("ready_to_gold")) {
					json.put("itemID", form.get("id")).put("idPlayerData", form.get("idPlayerData"))
							.put("productID", "product-" + form.get("id")).put("idInApp", "inapp-" + form.get("id"));
				}
				answer = json.toString().getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				answer = new byte[0];
			}
			posts.add(form);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Waits for a post to a path ending in pathEnd and takes it from the record. */
	Map<String, String> await(String pathEnd) {
		Map<String, String>[] found = new Map[1];
		waitFor(() -> {
			for (Map<String, String> post : posts) {
				if (post.get("path").endsWith(pathEnd) && posts.remove(post)) {
					found[0] = post;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Lets the app's threads and the main looper run a while, then checks that nothing was posted. */
	void assertNothingPosted() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("unexpected posts " + posts, posts.isEmpty());
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/** Runs the main looper until condition holds; fails after ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Calls a plugin as the page does, through the bridge that DroidGap adds to the page. */
	static void exec(Lastwar_krActivity activity, String service, String action, String args) {
		((PluginBridge) shadowOf(activity.appView).getJavascriptInterface("_cordovaNative")).exec(service, action, "cb", args);
	}

	static String lastJs(Lastwar_krActivity activity) {
		return shadowOf(activity.appView).getLastLoadedUrl();
	}
}
