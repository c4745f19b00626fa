/*
 * Carries an upload state code and the site id it refers to as an event payload, and toString
 * prints both for logging.
 */
package com.sohu.zhan.zhanmanager.event;

public class UploadEvent {

    /**
     * mType is meant to hold one of these two codes, but neither the constructor nor setmType
     * checks the value.
     */
    public static final int UPLOADED = 0x00000000;  //上传结束
    public static final int UPLOADING = 0x00000001; //上传中
    private int mType;
    private String mSiteId;

    public UploadEvent(int mType, String mSiteId) {
        this.mType = mType;
        this.mSiteId = mSiteId;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmSiteId() {
        return mSiteId;
    }

    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }

    @Override
    public String toString() {
        return "UploadEvent{" +
                "mType=" + mType +
                ", mSiteId='" + mSiteId + '\'' +
                '}';
    }
}
