/*
 * Shows the template screen: onCreate inflates the layout and adds a TemplateFragment into its
 * content frame. The activity joins BaseActivity's action bar through
 * OnActionBarInterActionListener. The activity registers itself as the action bar listener in
 * initActionBar, and initViews registers the fragment, so whichever call runs later receives back,
 * menu and done. Of these, only back does anything here.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.fragment.TemplateFragment;
import com.ralvidor.apps.sitemanager.utils.ActionBarUtil;

/**
 * 模板Activity, 用于修改, 选择模板
 */

public class TemplatesActivity extends BaseActivity implements OnActionBarInterActionListener{

    Toolbar mToolbar;

    @Override
    public void initActionBar() {
        // The toolbar is looked up once and cached, so repeated initActionBar calls reuse it.
        if (mToolbar == null){
            mToolbar = (Toolbar)findViewById(R.id.t_template_activity);
        }
        ActionBarUtil.initActionBar(this, mToolbar);
        updateActionBar();
        setActionBarListener(this);
    }

    @Override
    public void onActionBack() {
        this.finish();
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
        setContentView(R.layout.activity_templates);
        setActionBarType(0);
        initViews();
    }

    private void initViews(){
        TemplateFragment templateFragment = TemplateFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_template_activity_content, templateFragment).commit();
        setActionBarListener(templateFragment);
        //设置ActionBar行为为actionBar + Fragment交互方式
    }

    /**
     * Starts this activity from the given one; the two zero ids turn off the enter and exit
     * transition animations.
     */
    public static void newIntent(Activity activity){
        Intent intent = new Intent(activity, TemplatesActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }
}
