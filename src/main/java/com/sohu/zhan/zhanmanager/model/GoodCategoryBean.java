/*
 * Holds one store's goods category as read from JSON and passed between Android components as a
 * Parcel. fastjson fills the fields through the annotated setters, mapping snake_case keys such as
 * category_name onto them. writeToParcel and the private Parcel constructor must keep the same
 * field order so that CREATOR can rebuild an instance. Equality is decided by the category id
 * alone.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 商品目录
 */

public class GoodCategoryBean implements Parcelable {
    private String mStoreId;
    private String mCategoryId;
    private String mAddTime;
    private String mCategoryName;
    private String mCategorySummary;
    private int mCategoryStatus;

    public GoodCategoryBean(){
    }

    public String getmStoreId() {
        return mStoreId;
    }

    /**
     * The JSON key is bound on each setter, so deserialization goes through the setters, while the
     * getters carry no annotation.
     */
    @JSONField(name = "store_id")
    public void setmStoreId(String mStoreId) {
        this.mStoreId = mStoreId;
    }

    public String getmCategoryId() {
        return mCategoryId;
    }

    @JSONField(name = "category_id")
    public void setmCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getmAddTime() {
        return mAddTime;
    }

    @JSONField(name = "add_time")
    public void setmAddTime(String mAddTime) {
        this.mAddTime = mAddTime;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    @JSONField(name = "category_name")
    public void setmCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public String getmCategorySummary() {
        return mCategorySummary;
    }

    @JSONField(name = "category_summary")
    public void setmCategorySummary(String mCategorySummary) {
        this.mCategorySummary = mCategorySummary;
    }

    public int getmCategoryStatus() {
        return mCategoryStatus;
    }

    @JSONField(name = "category_status")
    public void setmCategoryStatus(int mCategoryStatus) {
        this.mCategoryStatus = mCategoryStatus;
    }

    @Override
    public String toString() {
        return "GoodCategoryBean{" +
                "mStoreId='" + mStoreId + '\'' +
                ", mCategoryId='" + mCategoryId + '\'' +
                ", mAddTime='" + mAddTime + '\'' +
                ", mCategoryName='" + mCategoryName + '\'' +
                ", mCategorySummary='" + mCategorySummary + '\'' +
                ", mCategoryStatus=" + mCategoryStatus +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GoodCategoryBean that = (GoodCategoryBean) o;

        // Two categories with the same id are equal even when name, summary or status differ.
        // mCategoryId must be non-null on this object, or the call throws NullPointerException.
        return mCategoryId.equals(that.mCategoryId);
    }

    /**
     * Rebuilds instances through the private Parcel constructor, which reads the fields back in
     * the order writeToParcel wrote them.
     */
    public static Parcelable.Creator<GoodCategoryBean> CREATOR = new Parcelable.Creator<GoodCategoryBean>() {

        @Override
        public GoodCategoryBean createFromParcel(Parcel source) {
            return new GoodCategoryBean(source);
        }

        @Override
        public GoodCategoryBean[] newArray(int size) {
            return new GoodCategoryBean[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is store id, category id, add time, name, summary, then status. Parcel reads
        // are positional, so any change here needs the same change in the Parcel constructor
        // below.
        dest.writeString(mStoreId);
        dest.writeString(mCategoryId);
        dest.writeString(mAddTime);
        dest.writeString(mCategoryName);
        dest.writeString(mCategorySummary);
        dest.writeInt(mCategoryStatus);
    }

    /**
     * Reads the values in exactly the order they were written above; a mismatch would shift every
     * later field.
     */
    private GoodCategoryBean(Parcel in) {
        mStoreId = in.readString();
        mCategoryId = in.readString();
        mAddTime = in.readString();
        mCategoryName = in.readString();
        mCategorySummary = in.readString();
        mCategoryStatus = in.readInt();
    }
}
