package com.ralvidor.apps.sitemanager.widget;

/**
 * The reload button of a KZWebView made by another constructor; it does the same.
 */
class ReloadClickListenerWithMessage extends ReloadClickListener {

    ReloadClickListenerWithMessage(KZWebView kzWebView) {
        super(kzWebView);
    }
}
