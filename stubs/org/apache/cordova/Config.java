/*
 * Stand-in for Apache Cordova 2's Config, which no registry serves: it reads res/xml/config.xml,
 * the start page from <content src> and each <plugin name value> as the class serving that name.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Config {
	private static String startUrl = "file:///android_asset/www/index.html";
	private static final Map<String, String> plugins = new HashMap<String, String>();

	public static void init(Activity action) {
		int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
		XmlResourceParser xml = action.getResources().getXml(id);
		try {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (xml.getName().equals("content")) {
					startUrl = "file:///android_asset/www/" + xml.getAttributeValue(null, "src");
				} else if (xml.getName().equals("plugin")) {
					plugins.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("res/xml/config.xml cannot be read", e);
		} finally {
			xml.close();
		}
	}

	public static String getStartUrl() {
		return startUrl;
	}

	static String getPluginClass(String service) {
		return plugins.get(service);
	}
}
