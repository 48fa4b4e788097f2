/*
 * Answers the "get" action with the device's current locale, read from the application resources'
 * configuration, as a JSON object that holds the language code under "nat". For any other action,
 * or if building the JSON fails, it logs the case and returns false without calling back.
 */
package com.renvovia.plugins.getNation;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getNation extends CordovaPlugin {
    private Context context;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.context = this.cordova.getActivity().getApplicationContext();
        boolean result = false;
        if (action.equals("get")) {
            try {
                Locale systemLocale = this.context.getResources().getConfiguration().locale;
                String strCountry = systemLocale.getCountry();
                String strLanguage = systemLocale.getLanguage();
                System.out.println("getNation:: strCountry:[" + strCountry + "] strLanguage:" + strLanguage);
                JSONObject resInfo = new JSONObject();
                // Only the language code is returned. For example, a ko_KR locale yields
                // {"nat":"ko"}, and the country is only printed to standard output.
                resInfo.put("nat", strLanguage);
                callbackContext.success(resInfo);
                result = true;
            } catch (JSONException jsonEx) {
                Log.d("NotificationPlugin", "Got JSON Exception " + jsonEx.getMessage());
            }
        } else {
            Log.d("NotificationPlugin", "Invalid action : " + action + " passed");
        }
        return result;
    }

}
