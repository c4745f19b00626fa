package com.sohu.zhan.zhanmanager.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sohu.zhan.zhanmanager.utils.ActivityStack;
import com.sohu.zhan.zhanmanager.utils.ToolBarHelper;

/**
 * Base of the toolbar screens: the layout set with setContentView(int) sits under the shared
 * toolbar, and every live screen is kept in ActivityStack so that logging out can close them all.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private ToolBarHelper mToolBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.push(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        mToolBarHelper = new ToolBarHelper(this, layoutResID);
        super.setContentView(mToolBarHelper.getContainerView());
    }

    public ToolBarHelper.ToolBar getToolBar() {
        return mToolBarHelper.getToolBar();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.pop(this);
        super.onDestroy();
    }
}
