package com.ralvidor.apps.sitemanager.widget;

/**
 * The error overlay's reload button (another of KZWebView's constructors): loads the page again.
 */
class ReloadClickListenerWithSet extends ReloadClickListener {

    ReloadClickListenerWithSet(KZWebView kzWebView) {
        super(kzWebView);
    }
}
