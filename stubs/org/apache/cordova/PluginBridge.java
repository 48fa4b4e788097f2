/*
 * Stand-in for Apache Cordova 2's bridge from the page to the plugins, which no registry serves:
 * exec makes the plugin that config.xml names for a service once, and hands it the call. A false
 * answer or arguments that cannot be read are told to the page as an error for that callback.
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginBridge {
	private final DroidGap gap;
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public PluginBridge(DroidGap gap) {
		this.gap = gap;
	}

	@JavascriptInterface
	public void exec(String service, String action, String callbackId, String arguments) {
		CallbackContext callbackContext = new CallbackContext(callbackId, gap);
		CordovaPlugin plugin = getPlugin(service);
		if (plugin == null) {
			callbackContext.error("Class not found: " + service);
			return;
		}
		try {
			if (!plugin.execute(action, new JSONArray(arguments), callbackContext)) {
				callbackContext.error("Invalid action: " + action);
			}
		} catch (JSONException e) {
			callbackContext.error("JSON error: " + e.getMessage());
		}
	}

	private synchronized CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null && Config.getPluginClass(service) != null) {
			try {
				plugin = (CordovaPlugin) Class.forName(Config.getPluginClass(service)).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				return null;
			}
			plugin.cordova = gap;
			plugins.put(service, plugin);
		}
		return plugin;
	}
}
