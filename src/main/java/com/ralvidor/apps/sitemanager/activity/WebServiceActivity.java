/*
 * Shows web content in a Cordova-based web activity, with an optional site and URL passed as
 * extras. onCreate colours the status bar and applies the theme. Once the theme is in place, it
 * starts a SessionHelper that onDestroy stops, fetches the active account's details and hides the
 * support action bar. The user agent comes from UserAgentHelper, and a long press on back offers
 * to log out through a confirm dialog.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.util.SessionHelper;
import com.ralvidor.apps.sitemanager.util.StatusBarHelper;
import com.ralvidor.apps.sitemanager.util.UserAgentHelper;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.models.Site;
import com.sohu.zhan.zhanmanager.R;

import org.apache.cordova.plugins.actionbar.KZWebActivity;
import org.parceler.Parcels;

public class WebServiceActivity extends KZWebActivity {
    private SessionHelper sessionHelper;

    /**
     * Puts the page address under "url" and the Parceler-wrapped site under "site".
     */
    public static void launch(Context context, Site site, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebServiceActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("site", Parcels.wrap(site));
        context.startActivity(intent);
    }

    /**
     * Starts with no URL or site extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WebServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置statusBar颜色
        StatusBarHelper.setColor(this, getResources().getColor(R.color.primary_darkcolor), 0);

        //设置theme
        if (!ActivityThemeHelper.isThemeApplied(this)) {
            // When the theme was not yet applied, onCreate returns right after applying it, so the
            // session, account fetch and action-bar steps below do not run.
            ActivityThemeHelper.applyTheme(this);
            return;
        }

        sessionHelper = new SessionHelper(this);
        // Started here and stopped in onDestroy.
        sessionHelper.start();
        fetchUserInfo();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().hide();
        }
    }

    @Override
    public String generateUserAgent() {
        // Built from the settings of the web view the base class created.
        return UserAgentHelper.build(((WebView) appView.getView()).getSettings());
    }

    private void fetchUserInfo() {
        // Needs an active account; the answer is handled by UserInfoCallback.
        RalviDor.getInstance().getApiClient().getUserService().getAccount(
                RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId(), new UserInfoCallback(this));
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Returning true consumes the long press so the base class does not handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLogoutDialog();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setMessage("是否退出登录？")
                .setPositiveButton("确认", new LogoutConfirmListener(this))
                .setNegativeButton("取消", new LogoutCancelListener(this))
                .create().show();
    }

    /**
     * Initial scale 1 together with wide viewport and overview mode lets the page fit the screen
     * width. The app agent is appended to the web view's default user agent after a space. Form
     * and password saving are off; JavaScript, file access, DOM storage and geolocation are on.
     */
    private void configureWebView() {
        WebView view = (WebView) appView.getEngine().getView();
        view.setInitialScale(1);
        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        view.setScrollbarFadingEnabled(false);
        WebSettings settings = view.getSettings();
        settings.setUseWideViewPort(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setLoadWithOverviewMode(true);

        //配置javascript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        //配置UserAgent
        StringBuilder ua = new StringBuilder(settings.getUserAgentString());
        ua.append(" ").append(UserAgentHelper.getAppAgent());
        settings.setUserAgentString(ua.toString());

        //配置表单
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        //配置html5
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        //配置地理位置
        settings.setGeolocationEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Null when onCreate returned early after applying the theme.
        if (sessionHelper != null) {
            sessionHelper.stop();
        }
        super.onDestroy();
    }
}
