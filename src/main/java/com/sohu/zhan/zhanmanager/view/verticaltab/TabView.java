/*
 * Base for a checkable frame-layout tab; subclasses implement the checked state and a badge setter
 * that returns the tab for chaining.
 */
package com.sohu.zhan.zhanmanager.view.verticaltab;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements Checkable {

    public TabView(Context context) {
        super(context);
    }

    public abstract TabView setBadge(int badge);
}
