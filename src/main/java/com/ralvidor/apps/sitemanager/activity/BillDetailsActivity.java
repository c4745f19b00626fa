package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.BillDetailsFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

/**
 * 站点管理 - 账单详情
 */
public class BillDetailsActivity extends BaseActivity implements ActionFragment.ActionListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)){
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_bill_details);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BillDetailsFragment.newInstance())
                    .commit();
        }
        initToolbar();
    }


    @Override
    public void onActionEvent(String actionName, Object result) {

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActionBarUtil.initActionBar(this, toolbar, R.layout.actionbar_common);
        ActionBarUtil.updateActionBar(this, 4, "");
    }



}
