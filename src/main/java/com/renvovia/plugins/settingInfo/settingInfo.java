/*
 * Stores four setting strings in a private app file and returns them to JavaScript as a JSON
 * object keyed sound, verb, push3 and push4. execute sends "get" to readSetting and "set" to
 * writeSetting. Both methods open the file through the shared context field. The settings are kept
 * as one comma-joined line, which a read splits back into fields.
 */
package com.renvovia.plugins.settingInfo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class settingInfo extends CordovaPlugin {
	private Context context;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		// Refreshed on every call before dispatch, because both file methods depend on it.
		context = this.cordova.getActivity().getApplicationContext();
		if (action.equals("get")) {
			result = readSetting(callbackContext);
		} else if (action.equals("set")) {
			String sound = args.getString(0);
			String verb = args.getString(1);
			String push3 = args.getString(2);
			String push4 = args.getString(3);
			result = writeSetting(sound, verb, push3, push4, callbackContext);
		}
		// Any other action returns false and sends no callback.
		return result;
	}

	public boolean readSetting(CallbackContext callbackContext) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					this.context.openFileInput("setting.txt")));
		} catch (Exception e) {
			// If the file is missing or cannot be opened, it reads as an empty file.
			br = new BufferedReader(new StringReader(""));
		}
		try {
			String line = br.readLine();
			br.close();
			JSONObject resInfo = new JSONObject();
			if (line != null) {
				// Example: "a,b,c" gives three fields and falls to the defaults, while fields
				// after the fourth are ignored.
				String[] data = line.split(",");
				if (data.length > 3) {
					resInfo.put("sound", data[0]);
					resInfo.put("verb", data[1]);
					resInfo.put("push3", data[2]);
					resInfo.put("push4", data[3]);
				} else {
					// A line with fewer than four fields reads as an empty file.
					resInfo.put("sound", 1);
					resInfo.put("verb", 1);
					resInfo.put("push3", 1);
					resInfo.put("push4", 1);
				}
			} else {
				// A null first line means an empty file, so every key gets 1.
				resInfo.put("sound", 1);
				resInfo.put("verb", 1);
				resInfo.put("push3", 1);
				resInfo.put("push4", 1);
			}
			callbackContext.success(resInfo);
			return true;
		} catch (Exception e) {
		}

		// Reached only if reading or building the JSON throws, and then no callback is sent.
		return false;
	}

	public boolean writeSetting(String sound, String verb, String push3,
			String push4, CallbackContext callbackContext) {

		OutputStreamWriter osw = null;
		boolean result = false;
		JSONObject resInfo = new JSONObject();
		try {

			osw = new OutputStreamWriter(this.context.openFileOutput(
					"setting.txt", Context.MODE_PRIVATE));
			// Example: "0", "1", "1", "0" writes "0,1,1,0", which readSetting splits back into the
			// same four values.
			String text = sound + "," + verb + "," + push3 + "," + push4;
			osw.write(text);
			resInfo.put("sound", sound);
			resInfo.put("verb", verb);
			resInfo.put("push3", push3);
			resInfo.put("push4", push4);
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed close also counts as failure, so the caller gets the error callback.
				result = false;
			}
		}
		if (result) {
			callbackContext.success(resInfo);
		} else {
			callbackContext.error("setting.txt was not saved");
		}
		return result;
	}
}
