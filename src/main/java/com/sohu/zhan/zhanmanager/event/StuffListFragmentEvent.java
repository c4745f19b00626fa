package com.sohu.zhan.zhanmanager.event;

/**
 * Posted from the image library's list: type (0 show the image, 1 select it), the image's
 * position and, for a selection, whether it is now selected.
 */
public class StuffListFragmentEvent {

    private int mType;
    private int mPosition;
    private boolean mSelected;

    public StuffListFragmentEvent(int mType, int mPosition) {
        this.mType = mType;
        this.mPosition = mPosition;
    }

    public StuffListFragmentEvent(int mType, int mPosition, boolean mSelected) {
        this.mType = mType;
        this.mPosition = mPosition;
        this.mSelected = mSelected;
    }

    public int getmType() {
        return mType;
    }

    public int getmPosition() {
        return mPosition;
    }

    public boolean ismSelected() {
        return mSelected;
    }
}
