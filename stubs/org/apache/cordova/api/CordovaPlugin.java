/*
 * Stand-in for Apache Cordova 2's CordovaPlugin, which no registry serves: the bridge sets
 * cordova once, then hands each call from the page to execute.
 */
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {
	public CordovaInterface cordova;

	public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException;
}
