/*
 * A WebView for in-app page editing that injects an editor script from the app's assets after a
 * page loads. loadPage raises the inject flag and requests an auth code for the active account's
 * user id, passing a PageLoadCallback built from this editor and the page id. When a page finishes
 * loading, PageWebViewClient reads template_editor.js and runs it, using evaluateJavascript on
 * KitKat and later or a javascript: URL before that. It then clears the flag so that later
 * finished pages do not inject again until the next loadPage. setEditorElement and
 * postWidgetResult call the injected TE object through evaluate.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.sdk.RalviDor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PageEditor extends WebViewCompat {

    public class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every navigated URL itself instead of handing
            // it to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (needsScriptInject) {
                String script = null;
                try {
                    script = readAsset(editorScriptName);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the flag stays set, so the next finished page tries the
                    // injection again.
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(script, null);
                }
                else {
                    loadUrl("javascript:" + script);
                }

                needsScriptInject = false;
            }
        }
    }

    public static final String editorScriptName = "template_editor.js";

    /**
     * Starts as true, so the first page that finishes after construction gets the script even
     * without a call to loadPage.
     */
    private boolean needsScriptInject = true;
    public String pageContent;

    public PageEditor(Context context) {
        super(context);
        initEvaluator();
    }

    public PageEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEvaluator();
    }

    public PageEditor(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initEvaluator();
    }

    public void loadPage(String pageId) {
        needsScriptInject = true;
        RalviDor.getInstance().getApiClient().getSiteService()
                .getAuthCode(RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId(),
                        new PageLoadCallback(this, pageId));

    }

    private void initEvaluator() {
        setWebViewClient(new PageWebViewClient());
        setWebChromeClient(new WebChromeClient());
        WebSettings settings = this.getSettings();
        // JavaScript must be enabled both for the injected editor script and for the TE calls made
        // through evaluate.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); //设定支持viewport
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        // setDisplayZoomControls is only available from API 11, so the call is guarded by the SDK
        // level.
        if (Build.VERSION.SDK_INT > 11) {
            settings.setDisplayZoomControls(false); //隐藏缩放按钮
        }

        settings.setUseWideViewPort(true); //自适应屏幕
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setEditorElement(String element) {
        // The element is pasted into the script text as it is, so it must already be a valid
        // JavaScript expression, such as a quoted string or a JSON literal.
        evaluate("TE.setEL(" + element + ")", null);
    }

    /**
     * Hands a widget's edited value back to the editor script in the page.
     */
    public void postWidgetResult(String json) {
        evaluate("TE.setWidget(" + json + ")", null);
    }

    /**
     * Reads the whole asset one line at a time and adds "\n" after each line, so any non-empty
     * asset comes back ending in a newline; a failure in open propagates to the caller as an
     * IOException.
     */
    public String readAsset(String fileName) throws IOException {
        StringBuffer sb = new StringBuffer();
        InputStream is = getContext().getAssets().open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String lineBuffer = null;
        if (is != null) {
            while ((lineBuffer = reader.readLine()) != null) {
                sb.append(lineBuffer + "\n");
            }
        }
        is.close();
        return sb.toString();
    }

}
