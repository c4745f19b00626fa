package com.sohu.zhan.zhanmanager.event;

/**
 * Posted by the navigation drawer when it builds the options menu: mIsHide is true while the
 * drawer shows its own menu, and the section fragments then hide theirs.
 */
public class FragmentMenuEvent {

    private boolean mIsHide;

    public FragmentMenuEvent(boolean mIsHide) {
        this.mIsHide = mIsHide;
    }

    public boolean ismIsHide() {
        return mIsHide;
    }
}
