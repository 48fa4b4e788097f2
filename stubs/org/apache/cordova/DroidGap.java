/*
 * Stand-in for Apache Cordova 2's DroidGap, which no registry serves: an activity that shows the
 * game's page in appView and lets the page reach the plugins of res/xml/config.xml through the
 * bridge, added to the page as _cordovaNative.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;

public class DroidGap extends Activity implements CordovaInterface {
	public static final String TAG = "DroidGap";

	public WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this);
	}

	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			appView.addJavascriptInterface(new PluginBridge(this), "_cordovaNative");
			setContentView(appView);
		}
		appView.loadUrl(url);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
