/*
 * Stand-in for Apache Cordova 2's CallbackContext, which no registry serves: it sends a plugin's
 * answer to the page as cordova.callbackFromNative(callbackId, success, message), on the UI thread.
 * A call is answered once: a later answer for it is dropped.
 */
package org.apache.cordova.api;

import org.apache.cordova.DroidGap;
import org.json.JSONObject;

public class CallbackContext {
	private final String callbackId;
	private final DroidGap gap;
	private boolean finished;

	public CallbackContext(String callbackId, DroidGap gap) {
		this.callbackId = callbackId;
		this.gap = gap;
	}

	public void success() {
		send(true, "null");
	}

	public void success(JSONObject message) {
		send(true, message.toString());
	}

	public void error(String message) {
		send(false, JSONObject.quote(message));
	}

	private synchronized void send(boolean success, String message) {
		if (finished) {
			return;
		}
		finished = true;
		final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", " + success + ", " + message + ")";
		gap.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gap.appView.loadUrl(js);
			}
		});
	}
}
