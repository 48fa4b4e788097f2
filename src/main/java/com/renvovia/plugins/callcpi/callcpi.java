package com.renvovia.plugins.callcpi;

import android.content.Context;

import com.rentevo.lastwar.amarket.Lastwar_krActivity;
import com.rentevo.nexus2.cpi.RentevoGift;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Actions "call" and "request" both take player data and url at indexes 0 and 1. They store them
 * on the main activity, then start a RentevoGift request. Any other action returns false.
 */
public class callcpi extends CordovaPlugin {
    private Context context;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.context = this.cordova.getActivity().getApplicationContext();
        if (action.equals("call")) {
            // A missing argument is not caught in this plugin, so the JSONException propagates out
            // of execute.
            String idPlayerData = args.getString(0);
            String url = args.getString(1);
            Lastwar_krActivity.getMainActivity().setPlayerData(idPlayerData);
            Lastwar_krActivity.getMainActivity().setURL(url);
            RentevoGift.requestOffer();
            return true;
        } else if (action.equals("request")) {
            String idPlayerData = args.getString(0);
            String url = args.getString(1);
            Lastwar_krActivity.getMainActivity().setPlayerData(idPlayerData);
            Lastwar_krActivity.getMainActivity().setURL(url);
            RentevoGift.requestRentevoGift();
            return true;
        } else {
            return false;
        }
    }
}
