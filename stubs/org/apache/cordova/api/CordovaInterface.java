/*
 * Stand-in for Apache Cordova 2's CordovaInterface, which no registry serves: only the member
 * that this app's plugins call.
 */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
