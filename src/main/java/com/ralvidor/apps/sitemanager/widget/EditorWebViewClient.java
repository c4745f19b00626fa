package com.ralvidor.apps.sitemanager.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The rich text editor page: ready once editor.html has loaded; its re-callback:// (the text) and
 * re-state:// (the styles at the caret) addresses go to the editor instead of being opened.
 */
public class EditorWebViewClient extends WebViewClient {

    private final RichEditor editor;

    public EditorWebViewClient(RichEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        editor.ready = "file:///android_asset/editor.html".equalsIgnoreCase(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("re-callback://")) {
            editor.handleTextCallback(url);
            return true;
        } else if (url.startsWith("re-state://")) {
            editor.handleStateCallback(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
