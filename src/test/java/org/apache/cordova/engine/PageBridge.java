package org.apache.cordova.engine;

import android.view.ViewGroup;

import org.apache.cordova.CordovaBridge;

/**
 * What cordova.js does inside a page: asks for the bridge (gap_init, refused to origins the app
 * may not navigate to), calls plugins through it and collects the results sent to its callbacks.
 */
public class PageBridge {

    private final CordovaBridge bridge;
    private final int secret;
    private final StringBuilder received = new StringBuilder();

    /** The page in the web view a Cordova host shows (the first child of its container). */
    public PageBridge(ViewGroup container, String origin) {
        bridge = ((SystemWebViewClient) ((SystemWebView) container.getChildAt(0)).getWebViewClient()).parentEngine.bridge;
        secret = Integer.parseInt(bridge.promptOnJsPrompt(origin, "", "gap_init:0"));
    }

    /** cordova.exec(success, fail, service, action, args) */
    public void exec(String service, String action, String callbackId, String args) throws Exception {
        String sync = bridge.jsExec(secret, service, action, callbackId, args);
        received.append(sync == null ? "" : sync);
    }

    /** Everything the page's callbacks have been sent so far. */
    public String received() throws Exception {
        String more = bridge.jsRetrieveJsMessages(secret, false);
        received.append(more == null ? "" : more);
        return received.toString();
    }
}
