package com.ralvidor.apps.sitemanager.widget;

import android.view.View;

/**
 * The error overlay's reload button: loads the page that failed again.
 */
class ReloadClickListener implements View.OnClickListener {

    private final KZWebView kzWebView;

    ReloadClickListener(KZWebView kzWebView) {
        this.kzWebView = kzWebView;
    }

    @Override
    public void onClick(View v) {
        kzWebView.reload();
    }
}
