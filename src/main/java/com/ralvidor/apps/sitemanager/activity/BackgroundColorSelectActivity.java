package com.ralvidor.apps.sitemanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;
import com.ralvidor.apps.sitemanager.util.ActivityThemeHelper;
import com.sohu.zhan.zhanmanager.R;

public class BackgroundColorSelectActivity extends BaseActivity implements OnActionBarInterActionListener{

    Toolbar toolbar;

    public void initToolbar(){
        if (toolbar == null){
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        ActionBarUtil.initActionBar(this, toolbar);

        ActionBarUtil.updateActionBar(this, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ActivityThemeHelper.isThemeApplied(this)){
            ActivityThemeHelper.applyTheme(this);
        }
        setContentView(R.layout.activity_background_color_select);
        initToolbar();
    }

    @Override
    public void onActionBack() {
        finish();
    }

    @Override
    public void onActionMenu() {

    }

    @Override
    public void onActionDone() {

    }
}
