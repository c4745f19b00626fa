/*
 * Holds site statistics for page views, unique visitors and new unique visitors. Each series
 * arrives as a JSON string; its setter keeps the raw text and at once parses it into a list of
 * Stat date and count pairs, so the string and the list are set together. The lists have getters
 * but no setters, and both forms are parceled.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 站点统计数据
 */

public class SiteStatBean implements Parcelable {
    private String mPV;
    private ArrayList<Stat> mPVList;
    private String mUV;
    private ArrayList<Stat> mUVList;
    private String mUVINC;
    private ArrayList<Stat> mUVINCList;

    public SiteStatBean() {
    }


    public String getmPV() {
        return mPV;
    }

    @JSONField(name = "pv")
    public void setmPV(String mPV) {
        this.mPV = mPV;
        // The result of BaseJsonUtils.parseArray is cast to ArrayList, so this works only while
        // that call returns an ArrayList. The element type is not checked by the cast.
        mPVList = (ArrayList<Stat>) BaseJsonUtils.parseArray(this.mPV, Stat.class);
    }

    public String getmUV() {
        return mUV;
    }

    @JSONField(name = "uv")
    public void setmUV(String mUV) {
        this.mUV = mUV;
        mUVList = (ArrayList<Stat>) BaseJsonUtils.parseArray(this.mUV, Stat.class);
    }

    public String getmUVINC() {
        return mUVINC;
    }

    @JSONField(name = "uvinc")
    public void setmUVINC(String mUVINC) {
        this.mUVINC = mUVINC;
        mUVINCList = (ArrayList<Stat>) BaseJsonUtils.parseArray(this.mUVINC, Stat.class);
    }

    /**
     * Serializable so that a whole ArrayList of stats can go through Parcel.writeSerializable. The
     * JSON key count maps into mValue.
     */
    public static class Stat implements Serializable{
        private String mDate;
        private int mValue;

        public String getmDate() {
            return mDate;
        }

        @JSONField(name = "date")
        public void setmDate(String mDate) {
            this.mDate = mDate;
        }

        public int getmValue() {
            return mValue;
        }

        @JSONField(name="count")
        public void setmValue(int mValue) {
            this.mValue = mValue;
        }
    }

    public ArrayList<Stat> getmPVList() {
        return mPVList;
    }

    public ArrayList<Stat> getmUVList() {
        return mUVList;
    }

    public ArrayList<Stat> getmUVINCList() {
        return mUVINCList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each raw string is followed by its parsed list. readSerializable in the private
        // constructor restores the lists directly instead of parsing the strings again.
        dest.writeString(this.mPV);
        dest.writeSerializable(this.mPVList);
        dest.writeString(this.mUV);
        dest.writeSerializable(this.mUVList);
        dest.writeString(this.mUVINC);
        dest.writeSerializable(this.mUVINCList);
    }

    public static Parcelable.Creator<SiteStatBean> CREATOR = new Parcelable.Creator<SiteStatBean>() {
        @Override
        public SiteStatBean createFromParcel(Parcel source) {
            return new SiteStatBean(source);
        }

        @Override
        public SiteStatBean[] newArray(int size) {
            return new SiteStatBean[size];
        }
    };

    private SiteStatBean(Parcel in) {
        this.mPV = in.readString();
        this.mPVList = (ArrayList<Stat>) in.readSerializable();
        this.mUV = in.readString();
        this.mUVList = (ArrayList<Stat>) in.readSerializable();
        this.mUVINC = in.readString();
        this.mUVINCList = (ArrayList<Stat>) in.readSerializable();
    }
}
