/*
 * Three callbacks through which action bar back, menu and done events reach a listener.
 */
package com.ralvidor.apps.sitemanager.activity.util;

/**
 * Actionbar 交互事件监听
 */
public interface OnActionBarInterActionListener {
    void onActionBack();

    void onActionMenu();

    void onActionDone();
}
