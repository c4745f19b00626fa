/*
 * Holds one forum as parsed by fastjson, including two fields that arrive as JSON strings nested
 * inside the outer JSON. setmConfs reads the openness key out of confs into mType. setmCount
 * parses count through BaseJsonUtils into Count and copies topics and users_subscribed into
 * mTopics and mUsers. The raw confs and count strings are kept alongside the derived values. The
 * Parcel path writes and restores every field directly, so nothing is parsed again after
 * unparcelling.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumBean implements Parcelable {

	private String mId;
	private String mTitle;
	private String mConfs;
	/**
	 * mType keeps 100 when confs is never set, fails to parse, or has no openness key. For
	 * example, confs {"openness":2} sets it to 2, while {} leaves it at 100.
	 */
	private int mType = 100;
	private String mCount;
	private int mTopics;
	private int mUsers;
	private String mCTime;
	private String mUTime;
	private String mImgUrl;

	public ForumBean() {
	}

	public String getmId() {
		return mId;
	}

	@JSONField(name = "_id")
	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmTitle() {
		return mTitle;
	}

	@JSONField(name = "title")
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmConfs() {
		return mConfs;
	}

	@JSONField(name = "confs")
	public void setmConfs(String mConfs) {
		this.mConfs = mConfs;
		try {
			// org.json parses the confs string here; only an openness key changes mType.
			JSONObject json = new JSONObject(mConfs);
			if (json.has("openness"))
				mType = json.getInt("openness");
		} catch (JSONException e) {
			// Malformed confs stays stored raw in mConfs while mType keeps its previous value.
			e.printStackTrace();
		}
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmCount() {
		return mCount;
	}

	/**
	 * count is itself a JSON string. Parsing it copies topics and users_subscribed into the flat
	 * fields, so mTopics and mUsers change every time this setter runs with a count.
	 */
	@JSONField(name = "count")
	public void setmCount(String mCount) {
		this.mCount = mCount;
		Count c = BaseJsonUtils.parseObject(mCount, Count.class);
		// When the parse yields null, mTopics and mUsers keep their previous values.
		if (c != null) {
			setmTopics(c.getmTopics());
			setmUsers(c.getmUsers());
		}
	}

	/**
	 * Target of the nested count parse: topics maps to mTopics and users_subscribed maps to
	 * mUsers.
	 */
	public static class Count {
		private int mTopics;
		private int mUsers;

		public int getmTopics() {
			return mTopics;
		}

		@JSONField(name = "topics")
		public void setmTopics(int mTopics) {
			this.mTopics = mTopics;
		}

		public int getmUsers() {
			return mUsers;
		}

		@JSONField(name = "users_subscribed")
		public void setmUsers(int mUsers) {
			this.mUsers = mUsers;
		}
	}

	public int getmTopics() {
		return mTopics;
	}

	public void setmTopics(int mTopics) {
		this.mTopics = mTopics;
	}

	public int getmUsers() {
		return mUsers;
	}

	public void setmUsers(int mUsers) {
		this.mUsers = mUsers;
	}

	public String getmCTime() {
		return mCTime;
	}

	@JSONField(name = "ctime")
	public void setmCTime(String mCTime) {
		this.mCTime = mCTime;
	}

	public String getmUTime() {
		return mUTime;
	}

	@JSONField(name = "updated_time")
	public void setmUTime(String mUTime) {
		this.mUTime = mUTime;
	}

	public String getmImgUrl() {
		return mImgUrl;
	}

	@JSONField(name = "image_url")
	public void setmImgUrl(String mImgUrl) {
		this.mImgUrl = mImgUrl;
	}

	public static Parcelable.Creator<ForumBean> CREATOR =
			new Parcelable.Creator<ForumBean>() {
				public ForumBean createFromParcel(Parcel source) {
					return new ForumBean(source);
				}

				public ForumBean[] newArray(int size) {
					return new ForumBean[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the private Parcel constructor field for field. mType,
		// mTopics and mUsers are written as-is, so they survive without re-parsing confs or count.
		dest.writeString(mId);
		dest.writeString(mTitle);
		dest.writeString(mConfs);
		dest.writeInt(mType);
		dest.writeString(mCount);
		dest.writeInt(mTopics);
		dest.writeInt(mUsers);
		dest.writeString(mCTime);
		dest.writeString(mUTime);
		dest.writeString(mImgUrl);
	}

	/**
	 * Fields are assigned directly instead of through the setters, so confs and count are not
	 * parsed again.
	 */
	private ForumBean(Parcel in) {
		mId = in.readString();
		mTitle = in.readString();
		mConfs = in.readString();
		mType = in.readInt();
		mCount = in.readString();
		mTopics = in.readInt();
		mUsers = in.readInt();
		mCTime = in.readString();
		mUTime = in.readString();
		mImgUrl = in.readString();
	}
}
