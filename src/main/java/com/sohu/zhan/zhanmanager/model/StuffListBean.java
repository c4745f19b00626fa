/*
 * Represents one uploaded picture in the material library: its ID, name, URL, size, upload time
 * and owning site, plus a selection flag that has no JSON key. The annotated setters map the
 * server's image keys into fields. The bean is parceled by hand, with CREATOR rebuilding it
 * through the setters. Equality rests on the image ID alone.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description : 素材列表
 */

public class StuffListBean implements Parcelable {
    // 图片ID
    private String mStuffImageId;

    // 图片名称
    private String mStuffName;

    // 图片URL
    private String mStuffURL;

    // 图片大小
    private long mStuffSize;

    // 图片上传时间
    private String mStuffUploadTime;

    // 图片所在的站点ID
    private String mStuffSiteId;

    // 图片所在的站点名字
    private String mStuffSiteName;

    // 是否被选中
    private boolean mSelected;


    public boolean ismSelected() {
        return mSelected;
    }

    public void setmSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }

    public String getmStuffImageId() {
        return mStuffImageId;
    }

    @JSONField(name = "image_id")
    public void setmStuffImageId(String mStuffImageId) {
        this.mStuffImageId = mStuffImageId;
    }

    public String getmStuffName() {
        return mStuffName;
    }

    @JSONField(name = "img_name")
    public void setmStuffName(String mStuffName) {
        this.mStuffName = mStuffName;
    }

    public String getmStuffURL() {
        return mStuffURL;
    }

    @JSONField(name = "img_url")
    public void setmStuffURL(String mStuffURL) {
        this.mStuffURL = mStuffURL;
    }

    public long getmStuffSize() {
        return mStuffSize;
    }

    /**
     * The img_size value is taken as text and converted with Long.valueOf, so "2048" becomes 2048.
     * A null or non-numeric value throws NumberFormatException during parsing.
     */
    @JSONField(name = "img_size")
    public void setmStuffSize(String mStuffSize) {
        this.mStuffSize = Long.valueOf(mStuffSize);
    }

    /**
     * Numeric overload used when rebuilding from a Parcel, where the size is already a long.
     */
    public void setmStuffSize(long mStuffSize) {
        this.mStuffSize = mStuffSize;
    }

    public String getmStuffUploadTime() {
        return mStuffUploadTime;
    }

    @JSONField(name = "upload_time")
    public void setmStuffUploadTime(String mStuffUploadTime) {
        this.mStuffUploadTime = mStuffUploadTime;
    }

    public String getmStuffSiteId() {
        return mStuffSiteId;
    }

    @JSONField(name = "site_id")
    public void setmStuffSiteId(String mStuffSiteId) {
        this.mStuffSiteId = mStuffSiteId;
    }

    public String getmStuffSiteName() {
        return mStuffSiteName;
    }

    @JSONField(name = "site_name")
    public void setmStuffSiteName(String mStuffSiteName) {
        this.mStuffSiteName = mStuffSiteName;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StuffListBean that = (StuffListBean) o;

        // Only the image ID decides equality, so the same picture with a different selection state
        // still counts as equal. Two null IDs also compare equal through TextUtils.equals.
        return TextUtils.equals(mStuffImageId, that.mStuffImageId);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStuffImageId);
        dest.writeString(mStuffName);
        dest.writeString(mStuffURL);
        dest.writeLong(mStuffSize);
        dest.writeString(mStuffUploadTime);
        // Selection is encoded inverted: true is written as 0 and false as 1. createFromParcel
        // treats 0 as true, so a selected item writes 0 and reads back selected. Both sides must
        // change together.
        dest.writeInt(mSelected ? 0 : 1);
        // The site ID and name come after the selection int here, not in declaration order, and
        // createFromParcel reads them at this same position.
        dest.writeString(mStuffSiteId);
        dest.writeString(mStuffSiteName);
    }

    public static final Parcelable.Creator<StuffListBean> CREATOR = new Parcelable.Creator<StuffListBean>() {
        @Override
        public StuffListBean createFromParcel(Parcel in) {
            StuffListBean item = new StuffListBean();
            item.setmStuffImageId(in.readString());
            item.setmStuffName(in.readString());
            item.setmStuffURL(in.readString());
            item.setmStuffSize(in.readLong());
            item.setmStuffUploadTime(in.readString());
            item.setmSelected(in.readInt() == 0);
            item.setmStuffSiteId(in.readString());
            item.setmStuffSiteName(in.readString());

            return item;
        }

        @Override
        public StuffListBean[] newArray(int size) {
            return new StuffListBean[size];
        }
    };

}
