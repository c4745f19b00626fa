package com.ralvidor.apps.sitemanager.widget;

/**
 * The reload button of a KZWebView made by another constructor; it does the same.
 */
class ReloadClickListenerWithSet extends ReloadClickListener {

    ReloadClickListenerWithSet(KZWebView kzWebView) {
        super(kzWebView);
    }
}
