/*
 * Preview screen that shows a site's URL in a KZWebView. From the toolbar menu action, it reads
 * the current page id from the loaded page and returns it together with wallpaper values. onCreate
 * only reads the Site extra and sets up views; the chrome client and URL load happen in onResume,
 * so every return to the foreground reloads the site. The menu action evaluates script, stores the
 * page id in the static KZWebView.pageId, and finishes with RESULT_OK carrying bgId and bgName.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.ralvidor.apps.sitemanager.widget.KZWebView;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.parceler.Parcels;

public class SiteBrowseActivity extends BaseActivity {

    Site site;

    Toolbar toolbar;

    KZWebView webView;
    ProgressBar progressBar;

    public static int previewCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_site_preview);
        webView = (KZWebView) findViewById(R.id.ww_site_preview);
        site = Parcels.unwrap(getIntent().getExtras().getParcelable("site"));
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindWebView();
    }

    private void bindWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The spinner is hidden once progress passes 20 percent, and nothing here makes it
                // visible again for later loads.
                if (newProgress > 20) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        loadSiteUrl();
    }

    public void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionBack() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }

    @Override
    public void onActionDone() {

    }

    @Override
    public void onActionMenu() {

        fetchPageId();
    }

    private void loadSiteUrl() {
        webView.loadUrl(site.siteUrl);

    }

    public void fetchPageId() {
        // evaluateJavascript delivers its result JSON-encoded, so a string page id arrives wrapped
        // in quotes and an undefined value arrives as the text null. That raw text is stored as it
        // is.
        webView.evaluateJavascript("SOHUZ.page.page_id", new ValueCallback<String>() {
            public void onReceiveValue(String s) {

                KZWebView.pageId = s;

                Intent intent = new Intent();
                // bgId and bgName are static values held on WallpaperJsResultBridge; they are not
                // part of the evaluated expression.
                int bgId = WallpaperJsResultBridge.bgId;
                String bgName = WallpaperJsResultBridge.bgName;
                // In debug builds only, a toast shows the page id and background id joined by a
                // slash.
                if (LogUtil.isDebug) {
                    ToastUtil.showMessage(SiteBrowseActivity.this, KZWebView.pageId + "/" + String.valueOf(bgId));
                }
                intent.putExtra("bgId", bgId);
                intent.putExtra("bgName", bgName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
