/*
 * Answers the "get" action with a number from GvUtils, wrapped as {"_number": value} and sent to
 * the success callback.
 */
package com.renvovia.plugins.getPhoneNumber;

import android.content.Context;

import com.rentevo.lib.utils.GvUtils;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getPhoneNumber extends CordovaPlugin {
    private Context context;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.context = this.cordova.getActivity().getApplicationContext();
        if (action.equals("get")) {
            try {
                String number = GvUtils.getPhoneNumber(this.context);
                // A result of exactly the string "0" triggers a second lookup through
                // getOldPhoneNumber. Its value is returned even if it is also "0".
                if (number.equals("0")) {
                    number = GvUtils.getOldPhoneNumber(this.context);
                }
                System.out.println("getPhoneNumber:run getNumber:" + number);
                JSONObject resInfo = new JSONObject();
                resInfo.put("_number", number);
                callbackContext.success(resInfo);
                return true;
            } catch (JSONException e) {
                // A JSON failure returns false and never completes the callback.
                return false;
            }
        }
        return false;
    }
}
