/*
 * Cordova plugin that lets page script drive the native action bar of the hosting KZWebActivity.
 * execute matches the action name and hands the raw JSON argument string and the callback to the
 * activity. For config, setMenu and setNext it then sends an OK result with keep-callback set, so
 * the same callback can fire again later, while setTitle completes the callback with success. Each
 * page navigation resets the activity's menu.
 */
package org.apache.cordova.plugins.actionbar;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class KZActionBar extends CordovaPlugin{

	static String SET_TITLE = "setTitle";
	static String SET_MENU = "setMenu";
	static String CONFIG = "config";
	static String EXIT="exit";
	static String NEXT="setNext";
	static String CLOSE="setClose";

	@Override
	public boolean execute(String action, String args, final CallbackContext callbackContext)
			throws JSONException {
		boolean isHandler = false;
		// Each branch casts the Cordova activity to KZWebActivity, so the plugin only works when
		// hosted by that activity.
		if(CONFIG.equals(action)){
			isHandler = true;
			KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
			try {
				activity.configActionbar(args, callbackContext);
			} catch (Exception e) {
				callbackContext.error(e.getMessage());
			}
			PluginResult r = new PluginResult(PluginResult.Status.OK ,"success_callback");
			// Keeping the callback open lets the activity send further results through the
			// callbackContext it was handed.
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
		}else if(SET_TITLE.equals(action)){
			isHandler = true;
			KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
			try {
				activity.setTitle(args, callbackContext);
			} catch (Exception e) {
				callbackContext.error(e.getMessage());
			}
			callbackContext.success();
		}else if(SET_MENU.equals(action)){
			KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
			try {
				activity.setMenu(args, callbackContext);
			} catch (Exception e) {
				callbackContext.error(e.getMessage());
			}
			PluginResult r = new PluginResult(PluginResult.Status.OK ,"success_callback");
			r.setKeepCallback(true);
			isHandler = true;
			callbackContext.sendPluginResult(r);
		}else if(EXIT.equals(action)){

		}else if(NEXT.equals(action)){
			KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
			try {
				activity.setNext(args, callbackContext);
			} catch (Exception e) {
				callbackContext.error(e.getMessage());
			}
			PluginResult r = new PluginResult(PluginResult.Status.OK ,"success_callback");
			r.setKeepCallback(true);
			isHandler = true;
			callbackContext.sendPluginResult(r);
		}else if(CLOSE.equals(action)){

		}
		// exit and setClose fall through with false, which Cordova reports to the page as an
		// unhandled action.
		return isHandler;
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {

		// Runs for each URL load the web view asks about. It clears the menu set by the previous
		// page before the normal loading decision is made.
		KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
		Log.e("hello", "override");
		activity.resetMenu();
		return super.onOverrideUrlLoading(url);
	}

}
