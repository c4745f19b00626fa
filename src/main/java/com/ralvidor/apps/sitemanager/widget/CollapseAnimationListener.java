/*
 * Animation listener that sets the given dropdown's list view to GONE when the animation ends, so
 * the list no longer takes space or touches. Start and repeat do nothing.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the dropdown's list once it has slid away.
 */
public class CollapseAnimationListener implements Animation.AnimationListener {

    private final DropdownListView dropdown;

    public CollapseAnimationListener(DropdownListView dropdown) {
        this.dropdown = dropdown;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dropdown.listView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
