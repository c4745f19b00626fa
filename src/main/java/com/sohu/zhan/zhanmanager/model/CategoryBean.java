/*
 * Describes a category by its id, name and published-post count, filled either by fastjson from
 * category_id, category_name and n_published or from a Parcel. writeToParcel writes the three
 * fields in a fixed order, and CREATOR reads them back in that same order through the setters. Two
 * beans are equal when their ids match, whatever their names or counts are. OFFLINE_ID and
 * DRAFT_ID are reserved negative ids held apart from the server's ids.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 分类实体类
 */
public class CategoryBean implements Parcelable {
	/**
	 * 离线文章的categoryId
	 */
	public static final int OFFLINE_ID = -1;
	/**
	 * A second reserved negative id, distinct from OFFLINE_ID.
	 */
	public static final int DRAFT_ID = -2;
	public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
		@Override
		public CategoryBean createFromParcel(final Parcel source) {
			final CategoryBean c = new CategoryBean();
			// Parcel需要按顺序读取
			c.setmCategoryId(source.readString());
			c.setmCategoryName(source.readString());
			// This uses the int overload of setmPostNumber, so the parcel path never parses a
			// string.
			c.setmPostNumber(source.readInt());
			return c;
		}

		@Override
		public CategoryBean[] newArray(final int size) {
			return new CategoryBean[size];
		}
	};
	/**
	 * category id
	 */
	private String mCategoryId;
	/**
	 * category name
	 */
	private String mCategoryName;
	/**
	 * 文章数量
	 */
	private int mPostNumber;

	public CategoryBean() {

	}


	public String getmCategoryId() {
		return mCategoryId;
	}

	@JSONField(name = "category_id")
	public void setmCategoryId(final String categoryId) {
		mCategoryId = categoryId;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	@JSONField(name = "category_name")
	public void setmCategoryName(final String categoryName) {
		mCategoryName = categoryName;
	}

	public int getmPostNumber() {
		return mPostNumber;
	}

	@JSONField(name = "n_published")
	public void setmPostNumber(String mPostNumber) {
		// n_published arrives as a string, e.g. "12" becomes 12; a null or non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		this.mPostNumber = Integer.valueOf(mPostNumber);
	}

	public void setmPostNumber(final int postNumber) {
		mPostNumber = postNumber;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final CategoryBean that = (CategoryBean) o;

		// Identity is mCategoryId alone: two beans with a null id are equal, and a null id never
		// equals a non-null one.
		if (mCategoryId == null) {
			return that.mCategoryId == null;
		}
		return mCategoryId.equals(that.mCategoryId);
	}

	@Override
	public String toString() {
		return "CategoryBean{" + "mCategoryId=" + mCategoryId + ", mCategoryName='" + mCategoryName + '\'' + ", mPostNumber=" + mPostNumber + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Parcel需要按顺序写出
		dest.writeString(mCategoryId);
		dest.writeString(mCategoryName);
		dest.writeInt(mPostNumber);
	}
}
