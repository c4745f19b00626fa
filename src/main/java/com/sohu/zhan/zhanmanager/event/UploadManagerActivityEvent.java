package com.sohu.zhan.zhanmanager.event;

/**
 * Posted when a task in the upload manager is ticked or unticked: type, the task's position and
 * whether it is now selected.
 */
public class UploadManagerActivityEvent {

    private int mType;
    private int mPosition;
    private boolean mSelected;

    public UploadManagerActivityEvent(int mType, int mPosition, boolean mSelected) {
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
