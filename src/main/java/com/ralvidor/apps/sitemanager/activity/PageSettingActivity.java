/*
 * Edits two display options of one page, showing the header and showing the nav, with one toggle
 * each. The page name and the initial values come from extras keyed "1", "2" and "3". Every change
 * of either toggle immediately sends both current values to the page service, so there is no
 * separate save step and the done action does nothing. Back returns the page name with RESULT_OK.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.zhan.zhanmanager.R;

/**
 * 页面管理界面
 * 显示页面响应设置项
 */
public class PageSettingActivity extends BaseActivity implements OnActionBarInterActionListener {
    /**
     * Extra keys for the page name and the two initial flags; a missing flag reads as false.
     */
    public static String EXTRA_PAGE_NAME = "1";
    public static String EXTRA_DISPLAY_HEADER = "2";
    public static String EXTRA_DISPLAY_NAV = "3";

    Toolbar toolbar;
    ToggleButton headerToggle;
    ToggleButton navToggle;

    private String pageName;

    boolean displayHeader;
    boolean displayNav;
    /**
     * The values as received, compared with the current ones to set headerChanged and navChanged.
     */
    boolean originalDisplayHeader;
    boolean originalDisplayNav;
    private boolean headerChanged = false;
    private boolean navChanged = false;

    public void initToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);
    }

    @Override
    public void onActionBack() {

        // The result is RESULT_OK with the page name even when nothing was changed.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAGE_NAME, pageName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ActivityThemeHelper.isThemeApplied(this)) {
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_pagemanage);
        initToolbar();
        ActionBarUtil.updateActionBar(this, 0);

        headerToggle = (ToggleButton) findViewById(R.id.tb_pm_display_header);
        navToggle = (ToggleButton) findViewById(R.id.tb_pm_display_nav);

        // The listeners are attached before loadExtras. If setChecked in refreshToggles changes a
        // toggle's state, that toggle's listener runs and calls saveSettings too.
        headerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                displayHeader = isChecked;

                // The flag is true only while the toggle differs from the value received; flipping
                // header on and then back off leaves it false.
                if (displayHeader == originalDisplayHeader) {
                    headerChanged = false;
                } else {
                    headerChanged = true;
                }
                saveSettings();
            }
        });

        navToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                displayNav = isChecked;

                if (displayNav == originalDisplayNav) {
                    navChanged = false;
                } else {
                    navChanged = true;
                }
                saveSettings();
            }
        });

        loadExtras();
    }

    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null here, so the caller has to pass these extras.
        pageName = extras.getString(EXTRA_PAGE_NAME);
        displayHeader = extras.getBoolean(EXTRA_DISPLAY_HEADER);
        displayNav = extras.getBoolean(EXTRA_DISPLAY_NAV);

        // The originals are stored before refreshToggles, so any listener call it triggers already
        // compares against them.
        originalDisplayHeader = displayHeader;
        originalDisplayNav = displayNav;

        refreshToggles();
    }

    private void refreshToggles() {
        headerToggle.setChecked(displayHeader);
        navToggle.setChecked(displayNav);
    }

    /**
     * 打开背景颜色设置界面
     */
    private void openBackgroundColorSelect() {
        Intent intent = new Intent(this, BackgroundColorSelectActivity.class);
        startActivity(intent);
    }

    /**
     * 更新页面设置
     */
    final void saveSettings() {
        LogUtil.d("updage page setting called");
        // The call returns its result through PageSettingUpdateCallback and sends the full state
        // each time; for example, turning nav off with header on sends (pageName, true, false).
        RalviDor.getInstance().getApiClient().getSiteService()
                .updatePageSetting(pageName, displayHeader, displayNav, new PageSettingUpdateCallback(this));
    }
}
