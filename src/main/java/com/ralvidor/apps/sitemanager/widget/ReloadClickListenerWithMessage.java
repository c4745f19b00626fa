package com.ralvidor.apps.sitemanager.widget;

/**
 * The error overlay's reload button (another of KZWebView's constructors): loads the page again.
 */
class ReloadClickListenerWithMessage extends ReloadClickListener {

    ReloadClickListenerWithMessage(KZWebView kzWebView) {
        super(kzWebView);
    }
}
