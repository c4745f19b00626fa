/*
 * Gates subclasses behind a login check. onCreate runs the base setup, then either sends the user
 * to login or calls onSession. Subclass setup therefore belongs in onSession rather than onCreate.
 */
package com.sohu.zhan.zhanmanager.activity.base;

import android.os.Bundle;

import com.sohu.zhan.zhanmanager.utils.SessionUtil;

/**
 * 需要登陆以后才能打开的Activity
 */
public abstract class BaseSessionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionUtil.checkToken(this)) {
            SessionUtil.jumpToLogin(this);
        } else {
            onSession(savedInstanceState);
        }
    }

    /**
     * Called only when checkToken passes, after super.onCreate has run.
     */
    protected abstract void onSession(Bundle savedInstanceState);

}
