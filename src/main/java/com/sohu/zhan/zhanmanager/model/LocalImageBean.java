/*
 * Describes one image from the device's local storage: upload id, title, taken date, size,
 * dimensions and URI, plus a selection flag for the picker. Images are compared by upload file id
 * alone, which lets LocalAlbumBean.delLocalImage remove an image using a different object with the
 * same id. Parceling carries the seven file fields in a fixed order. The selection flag is not
 * written, so a recreated image starts unselected.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片模型
 */

public class LocalImageBean implements Parcelable {
    private long mUploadFileId;             // 本地图片ID
    private String mUploadFileTitle;        // 本地图片名称
    private String mUploadFileTakenDate;    // 本地图片拍摄的公历时间
    private long mUploadFileSize;           // 本地图片大小
    private int mUploadFileWidth;           // 本地图片的宽
    private int mUploadFileHeight;          // 本地图片的高
    private String mUploadFileUri;          // 本地图片Uri
    /**
     * Held only in memory; it plays no part in equals or the Parcel.
     */
    private boolean mSelected;                 // 是否被选中

    public LocalImageBean() {

    }

    /**
     * Sets every file field, while mSelected keeps its default of false.
     */
    public LocalImageBean(long mUploadFileId,
                          String mUploadFileTitle,
                          String mUploadFileTakenDate,
                          long mUploadFileSize,
                          int mUploadFileWidth,
                          int mUploadFileHeight,
                          String mUploadFileUri) {
        this.mUploadFileId = mUploadFileId;
        this.mUploadFileTitle = mUploadFileTitle;
        this.mUploadFileTakenDate = mUploadFileTakenDate;
        this.mUploadFileSize = mUploadFileSize;
        this.mUploadFileWidth = mUploadFileWidth;
        this.mUploadFileHeight = mUploadFileHeight;
        this.mUploadFileUri = mUploadFileUri;
    }

    public long getmUploadFileId() {
        return mUploadFileId;
    }

    public void setmUploadFileId(long mUploadFileId) {
        this.mUploadFileId = mUploadFileId;
    }

    public String getmUploadFileTitle() {
        return mUploadFileTitle;
    }

    public void setmUploadFileTitle(String mUploadFileTitle) {
        this.mUploadFileTitle = mUploadFileTitle;
    }

    public String getmUploadFileTakenDate() {
        return mUploadFileTakenDate;
    }

    public void setmUploadFileTakenDate(String mUploadFileTakenDate) {
        this.mUploadFileTakenDate = mUploadFileTakenDate;
    }

    public long getmUploadFileSize() {
        return mUploadFileSize;
    }

    public void setmUploadFileSize(long mUploadFileSize) {
        this.mUploadFileSize = mUploadFileSize;
    }

    public int getmUploadFileWidth() {
        return mUploadFileWidth;
    }

    public void setmUploadFileWidth(int mUploadFileWidth) {
        this.mUploadFileWidth = mUploadFileWidth;
    }

    public int getmUploadFileHeight() {
        return mUploadFileHeight;
    }

    public void setmUploadFileHeight(int mUploadFileHeight) {
        this.mUploadFileHeight = mUploadFileHeight;
    }

    public String getmUploadFileUri() {
        return mUploadFileUri;
    }

    public void setmUploadFileUri(String mUploadFileUri) {
        this.mUploadFileUri = mUploadFileUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalImageBean localImage = (LocalImageBean) o;

        // Title, size, dimensions and URI are ignored, so two beans with the same id are equal.
        return mUploadFileId == localImage.mUploadFileId;
    }

    /**
     * Rebuilds through the no-arg constructor and the setters, reading long, string, string, long,
     * int, int, string in the same order writeToParcel writes them.
     */
    public static final Creator<LocalImageBean> CREATOR
            = new Creator<LocalImageBean>() {

        @Override
        public LocalImageBean createFromParcel(Parcel parcel) {
            LocalImageBean localImage = new LocalImageBean();
            localImage.setmUploadFileId(parcel.readLong());
            localImage.setmUploadFileTitle(parcel.readString());
            localImage.setmUploadFileTakenDate(parcel.readString());
            localImage.setmUploadFileSize(parcel.readLong());
            localImage.setmUploadFileWidth(parcel.readInt());
            localImage.setmUploadFileHeight(parcel.readInt());
            localImage.setmUploadFileUri(parcel.readString());
            return localImage;
        }

        @Override
        public LocalImageBean[] newArray(int i) {
            return new LocalImageBean[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this order, or to a field's type such as writing a long with writeInt,
        // must be mirrored in CREATOR, or later fields are read from the wrong bytes.
        parcel.writeLong(mUploadFileId);
        parcel.writeString(mUploadFileTitle);
        parcel.writeString(mUploadFileTakenDate);
        parcel.writeLong(mUploadFileSize);
        parcel.writeInt(mUploadFileWidth);
        parcel.writeInt(mUploadFileHeight);
        parcel.writeString(mUploadFileUri);
    }

    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }
}
