/*
 * Passes the script-side "requestIap" action to the main activity's billing start, using the first
 * three arguments as product id, player data and url. Nothing is sent back through the callback,
 * and the activity is reached through its static getMainActivity accessor.
 */
package com.renvovia.plugins.androidiap;

import android.content.Context;

import com.rentevo.lastwar.amarket.Lastwar_krActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class androidiap extends CordovaPlugin {
    private Context context;
    public static final String ACTION = "requestIap";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.context = this.cordova.getActivity().getApplicationContext();
        if (ACTION.equals(action)) {
            try {
                String PID = args.getString(0);
                String idPlayerData = args.getString(1);
                String url = args.getString(2);
                // Returning true only tells Cordova that the action was recognised. The callback
                // context is never completed here.
                requestIap(PID, idPlayerData, url);
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }

    public void requestIap(String PID, String idPlayerData, String url) {
        Lastwar_krActivity.getMainActivity().inAppBillingRun_ready(PID, idPlayerData, url);
    }
}
