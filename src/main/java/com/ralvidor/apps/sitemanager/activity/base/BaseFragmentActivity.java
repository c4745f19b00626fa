/*
 * Activities built on this show their pages as fragments in R.id.container. The action bar's back,
 * menu and done buttons are forwarded to the fragment in the container when it is a BaseFragment.
 * Without such a page, back finishes the activity and menu and done are dropped.
 */
package com.ralvidor.apps.sitemanager.activity.base;

import android.support.v4.app.Fragment;

import com.ralvidor.apps.sitemanager.activity.BaseActivity;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.BaseFragment;
import com.sohu.zhan.zhanmanager.R;

/**
 * An activity whose pages are fragments in R.id.container: the action bar's buttons go to the top
 * page.
 */
public abstract class BaseFragmentActivity extends BaseActivity implements ActionFragment.ActionListener {

    /**
     * Returns null both when the container is empty and when it holds a fragment of another type.
     */
    private BaseFragment getTopFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        return top instanceof BaseFragment ? (BaseFragment) top : null;
    }

    /**
     * Pages' events; hosts that listen override it.
     */
    @Override
    public void onActionEvent(String eventType, Object data) {
    }

    @Override
    public void onActionBack() {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onActionBack();
        } else {
            finish();
        }
    }

    @Override
    public void onActionMenu() {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onActionMenu();
        }
    }

    @Override
    public void onActionDone() {
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onActionDone();
        }
    }
}
