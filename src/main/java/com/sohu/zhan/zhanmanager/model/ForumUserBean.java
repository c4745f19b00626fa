/*
 * Holds one forum user, filled by fastjson from _id, nickname, avatar and procedure. avatar and
 * procedure arrive as JSON object strings. Their setters keep the raw string and also extract one
 * entry each: avatar's large entry goes to mLogo, and procedure's reason entry goes to mReason.
 * mLogo and mReason have no key of their own and are set only through this extraction, their plain
 * setters, or the Parcel. The Parcel carries all six strings in a fixed order.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class ForumUserBean implements Parcelable {

	private String mUserId;
	private String mName;
	private String mReason;
	private String mLogo;
	private String avatar;
	private String procedure;

	public ForumUserBean() {
	}

	public String getmUserId() {
		return mUserId;
	}

	@JSONField(name = "_id")
	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getmName() {
		return mName;
	}

	@JSONField(name = "nickname")
	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmReason() {
		return mReason;
	}

	public void setmReason(String mReason) {
		this.mReason = mReason;
	}


	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getAvatar() {
		return avatar;
	}

	@JSONField(name = "avatar")
	public void setAvatar(String avatar) {
		this.avatar = avatar;
		// For example, avatar {"large":"x.jpg"} gives mLogo x.jpg. When the parse returns null,
		// mLogo is set to null, and a missing large entry leaves it null as well.
		JSONObject avatarObject = JSON.parseObject(avatar);
		setmLogo(avatarObject == null ? null : avatarObject.getString("large"));
	}

	public String getProcedure() {
		return procedure;
	}

	@JSONField(name = "procedure")
	public void setProcedure(String procedure) {
		this.procedure = procedure;
		JSONObject procedureObject = JSON.parseObject(procedure);
		// Works the same way as setAvatar: procedure's reason entry becomes mReason, or null when
		// the parse result is null.
		setmReason(procedureObject == null ? null : procedureObject.getString("reason"));
	}

	public static Parcelable.Creator<ForumUserBean> CREATOR =
			new Parcelable.Creator<ForumUserBean>() {
				public ForumUserBean createFromParcel(Parcel source) {
					return new ForumUserBean(source);
				}

				public ForumUserBean[] newArray(int size) {
					return new ForumUserBean[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the private Parcel constructor, which reads the six strings back in
		// this sequence.
		dest.writeString(mUserId);
		dest.writeString(mName);
		dest.writeString(mReason);
		dest.writeString(mLogo);
		dest.writeString(avatar);
		dest.writeString(procedure);
	}

	/**
	 * Fields are assigned directly, so avatar and procedure are not re-parsed when unparcelling.
	 */
	private ForumUserBean(Parcel in) {
		mUserId = in.readString();
		mName = in.readString();
		mReason = in.readString();
		mLogo = in.readString();
		avatar = in.readString();
		procedure = in.readString();
	}
}
