/*
 * Carries the account's email, phone, registration time and a picture count parsed from JSON, and
 * moves them between Android components as a Parcelable. CREATOR rebuilds the bean through the
 * setters in the same order that writeToParcel writes the fields.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户信息
 */

public class UserInfoBean implements Parcelable {

    private String mEmail;
    private String mPhone;
    private String mRegTime;
    private int mPicNum;

    public String getmEmail() {
        return mEmail;
    }

    @JSONField(name = "email")
    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmPhone() {
        return mPhone;
    }

    @JSONField(name = "phone")
    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmRegTime() {
        return mRegTime;
    }

    @JSONField(name = "reg_time")
    public void setmRegTime(String mRegTime) {
        this.mRegTime = mRegTime;
    }

    public int getmPicNum() {
        return mPicNum;
    }

    /**
     * The picture count is read from the s_pic key as an int, the only numeric field in the bean.
     */
    @JSONField(name = "s_pic")
    public void setmPicNum(int mPicNum) {
        this.mPicNum = mPicNum;
    }


    @Override
    public String toString() {
        return "UserInfoBean{" +
                "mEmail='" + mEmail + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mRegTime='" + mRegTime + '\'' +
                ", mPicNum=" + mPicNum +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings, then one int. createFromParcel must read them in this order and with
        // these types, since a Parcel keeps no field names.
        dest.writeString(mEmail);
        dest.writeString(mPhone);
        dest.writeString(mRegTime);
        dest.writeInt(mPicNum);
    }

    public static final Parcelable.Creator<UserInfoBean> CREATOR = new Parcelable.Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            UserInfoBean item = new UserInfoBean();

            item.setmEmail(in.readString());
            item.setmPhone(in.readString());
            item.setmRegTime(in.readString());
            item.setmPicNum(in.readInt());

            return item;
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
