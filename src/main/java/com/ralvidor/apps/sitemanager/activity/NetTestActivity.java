/*
 * Shows a diagnostics web page. The URL from the "url" extra is loaded into a KZWebView added to
 * the root layout, under a custom KZToolBar placed in the action bar (the layout's toolbar). The
 * toolbar's left and close buttons and the system back key either step through web history or
 * finish the activity.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.widget.KZWebView;
import com.sohu.zhan.zhanmanager.R;

import org.apache.cordova.plugins.actionbar.KZToolBar;

/**
 * 诊断页面 Activity
 */
public class NetTestActivity extends BaseActivity implements KZToolBar.KZToolbarListener {
    KZWebView webView;
    KZToolBar toolBar;
    String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_net_test);
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        // The web view is created in code and added to the root FrameLayout rather than inflated
        // from the layout.
        webView = new KZWebView(this);
        root.addView(webView);
        url = getIntent().getStringExtra("url");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        webView.loadUrl(url);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout holds the toolbar that becomes the action bar, so the bar is set up after it.
        super.setContentView(layoutResID);
        setupActionBar();
    }

    @Override
    public void setContentView(View view) {
        setupActionBar();
        super.setContentView(view);
    }

    /**
     * 自定义 ToolbarView
     */
    private void setupActionBar() {
        // The site theme has no window action bar: the layout's toolbar becomes it.
        if (getSupportActionBar() == null && findViewById(R.id.toolbar) != null) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
            bar.setElevation(0);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayUseLogoEnabled(false);
            bar.setShowHideAnimationEnabled(true);
            bar.setDisplayShowCustomEnabled(true);

            toolBar = (KZToolBar) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.kz_tool_bar,  null);

            bar.setCustomView(toolBar);
            // The inflated toolbar reports its button taps to this activity; zeroing the parent
            // Toolbar's insets lets the custom view use the full width.
            toolBar.setKZToolbarListener(this);
            ((Toolbar) toolBar.getParent()).setContentInsetsAbsolute(0, 0);
        }

    }

    @Override
    public void onActionClose(View v) {
        finish();
    }

    @Override
    public void onActionLeft(View v) {
        // The left button behaves like the back key and steps back through web history first,
        // while close finishes at once.
        onBackPressed();
    }

    @Override
    public void onActionRight(View v) {

    }

    @Override
    public void onBackPressed() {
        // Back goes one page back in the web view while it has history. For example, after two
        // link taps, two backs return to the first page and a third closes the activity.
        if (webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
