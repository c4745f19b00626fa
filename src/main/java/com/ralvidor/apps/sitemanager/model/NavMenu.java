/*
 * Plain holder for a side navigation menu entry's icon and title.
 */
package com.ralvidor.apps.sitemanager.model;

import android.graphics.drawable.Drawable;

/**
 * 侧栏导航菜单Model
 */
public class NavMenu extends BaseModel{
    public Drawable mIcon;
    public String mTitle;

    public NavMenu() {

    }
}
