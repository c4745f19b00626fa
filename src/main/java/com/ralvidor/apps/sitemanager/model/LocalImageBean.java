/*
 * Holds the metadata of one local image (id, title, taken date, size, width, height, URI) plus a
 * selection flag, and can be sent through an Android Parcel. Equality and the hash code use only
 * the id, so two beans with the same id count as one image in lists and sets even if other fields
 * differ. writeToParcel and CREATOR must write and read the fields in the same order. The
 * selection flag is not parcelled, so a bean rebuilt from a parcel always starts unselected.
 */
package com.ralvidor.apps.sitemanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalImageBean implements Parcelable{
    private long mUploadFileId;
    private String mUploadFileTitle;
    private String mUploadFileTakenDate;
    private long mUploadFileSize;
    private int mUploadFileWidth, mUploadFileHeight;
    private String mUploadFileUri;
    /**
     * Set only through setmSelected and left out of the parcel, so it starts false after
     * construction or unparcelling.
     */
    private boolean mSelected;

    public LocalImageBean() {

    }

    /**
     * Every field but mSelected is set here; mSelected keeps its default of false.
     */
    public LocalImageBean(long uploadFileId, String uploadFileTitle, String uploadFileTakenDate, long uploadFileSize, int uploadFileWidth, int uploadFileHeight, String uploadFileUri) {
        mUploadFileId = uploadFileId;
        mUploadFileTitle = uploadFileTitle;
        mUploadFileTakenDate = uploadFileTakenDate;
        mUploadFileSize = uploadFileSize;
        mUploadFileWidth = uploadFileWidth;
        mUploadFileHeight = uploadFileHeight;
        mUploadFileUri = uploadFileUri;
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
    public boolean equals(Object obj) {
        // Starts true so that comparing a bean with itself needs no field checks; only a different
        // object can turn it false.
        boolean result = true;
        if (this != obj) {
            // Comparing getClass rather than using instanceof means a subclass instance is never
            // equal to a plain LocalImageBean.
            if (obj == null || getClass() != obj.getClass()) {
                result = false;
            } else {
                LocalImageBean tempBean = (LocalImageBean) obj;
                if (this.mUploadFileId != tempBean.mUploadFileId) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high and low halves, which keeps it
        // consistent with equals. Example: id 0x100000001 gives 1 from the shift and xor
        // 0x100000000, whose low 32 bits give 0.
        return (int) (mUploadFileId ^ (mUploadFileId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format; createFromParcel reads in exactly this order, so
        // both must change together.
        dest.writeLong(mUploadFileId);
        dest.writeString(mUploadFileTitle);
        dest.writeString(mUploadFileTakenDate);
        dest.writeLong(mUploadFileSize);
        dest.writeInt(mUploadFileWidth);
        dest.writeInt(mUploadFileHeight);
        dest.writeString(mUploadFileUri);
    }

    public static final Creator<LocalImageBean> CREATOR = new Creator<LocalImageBean>() {

        @Override
        public LocalImageBean createFromParcel(Parcel source) {
            // Built through the no-arg constructor and setters, so mSelected stays false.
            LocalImageBean bean = new LocalImageBean();
            bean.setmUploadFileId(source.readLong());
            bean.setmUploadFileTitle(source.readString());
            bean.setmUploadFileTakenDate(source.readString());
            bean.setmUploadFileSize(source.readLong());
            bean.setmUploadFileWidth(source.readInt());
            bean.setmUploadFileHeight(source.readInt());
            bean.setmUploadFileUri(source.readString());
            return bean;
        }

        @Override
        public LocalImageBean[] newArray(int size) {
            return new LocalImageBean[size];
        }
    };

    public boolean ismSelected() {
        return mSelected;
    }


    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }
}
