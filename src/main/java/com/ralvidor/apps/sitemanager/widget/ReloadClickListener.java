package com.ralvidor.apps.sitemanager.widget;

import android.view.View;

/**
 * The error overlay's reload button: loads the page again.
 */
class ReloadClickListener implements View.OnClickListener {

    final KZWebView kzWebView;

    ReloadClickListener(KZWebView kzWebView) {
        this.kzWebView = kzWebView;
    }

    @Override
    public void onClick(View v) {
        kzWebView.reload();
    }
}
