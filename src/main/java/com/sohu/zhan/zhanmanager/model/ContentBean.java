/*
 * Holds one content item: an int eid, a string value and a deletable flag kept as a string.
 * fastjson fills it from the eid, value and deletable keys. writeToParcel and CREATOR carry it
 * across a Parcel as an int followed by two strings, and they must keep that exact order.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 内容
 */
public class ContentBean implements Parcelable {

	private int mEid;
	private String mValue;
	/**
	 * Kept as the raw string from the deletable key; no conversion to boolean is done here.
	 */
	private String mDeletable;

	public int getmEid() {
		return mEid;
	}

	@JSONField(name = "eid")
	public void setmEid(int mEid) {
		this.mEid = mEid;
	}

	public String getmValue() {
		return mValue;
	}

	@JSONField(name = "value")
	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public String getmDeletable() {
		return mDeletable;
	}

	@JSONField(name = "deletable")
	public void setmDeletable(String mDeletable) {
		this.mDeletable = mDeletable;
	}

	@Override
	public String toString() {
		return "ContentBean{" +
				"mEid=" + mEid +
				", mValue='" + mValue + '\'' +
				", mDeletable=" + mDeletable +
				'}';
	}

	public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
		@Override
		public ContentBean createFromParcel(final Parcel source) {
			final ContentBean c = new ContentBean();
			// Parcel需要按顺序读取
			c.setmEid(source.readInt());
			// The strings come after the int, value first and then deletable, in the same order
			// writeToParcel writes them.
			c.setmValue(source.readString());
			c.setmDeletable(source.readString());
			return c;
		}

		@Override
		public ContentBean[] newArray(final int size) {
			return new ContentBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Parcel需要按顺序写出
		dest.writeInt(mEid);
		dest.writeString(mValue);
		dest.writeString(mDeletable);
	}
}
