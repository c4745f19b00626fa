/*
 * Shows one web address in a WebView with JavaScript turned on. withUrl puts the address in the
 * arguments bundle, and onCreateView reads it from there, so refresh and close do nothing until
 * the view exists. close loads the address again and raises a flag; the page-finished callback
 * clears that flag and then clears the back history.
 */
package com.ralvidor.apps.sitemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvidor.apps.sitemanager.R;

/**
 * 网页 tab：在页内打开给定的网址
 */
public class WebFragment extends BaseFragment {

    static final String ARG_URL = "url";

    WebView webView;
    String url;
    boolean clearHistoryOnLoad;

    public static WebFragment newInstance(String url) {
        return withUrl(new WebFragment(), url);
    }

    /**
     * Generic so that subclasses such as ChatFragment get their own type back from their
     * newInstance.
     */
    static <T extends WebFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString(ARG_URL);
        View root = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) root.findViewById(R.id.wv_fragment_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                super.onPageFinished(view, loadedUrl);
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false;
                    view.clearHistory();
                }
            }
        });
        return root;
    }

    /**
     * Loads the page the first time, reloads it after.
     */
    public void refresh() {
        if (webView == null) {
            return;
        }
        // A null URL means nothing has loaded yet, so the first call loads the argument address.
        // Later calls reload whatever page is showing, which may be one opened from inside the
        // first page.
        if (webView.getUrl() == null) {
            webView.loadUrl(url);
        } else {
            webView.reload();
        }
    }

    /**
     * Leaves whatever page was opened inside and returns to the tab's own page.
     */
    @Override
    public void close() {
        if (webView != null) {
            clearHistoryOnLoad = true;
            webView.loadUrl(url);
        }
    }
}
