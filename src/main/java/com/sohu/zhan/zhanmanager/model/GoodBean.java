/*
 * Holds one goods item: ids, status, price, sales, stock, text, timestamps and images, filled by
 * fastjson through the annotated setters or restored from a Parcel. The image list arrives as a
 * JSON array string. setmImgs keeps that raw string in mImgs and parses it through BaseJsonUtils
 * into GoodImg objects in mImgList. Equality and hashing depend only on mGoodId. In the Parcel,
 * the plain fields travel as primitives and strings, while mImgList is written with Java
 * serialization, which is why GoodImg is Serializable.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.sohu.zhan.zhanmanager.json.BaseJsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品实体类
 */
public class GoodBean implements Parcelable {

	private String mGoodId;                 // 商品ID
	private String mCategoryId;             // 商品分类id
	private String mStoreId;                // 商家ID
	private int mStatus;                    // 商品状态
	private float mPrice;                   // 商品价格
	private int mVolume;                    // 商品销量
	private int mInventory;                 // 商品库存
	private String mName;                   // 商品名称
	private String mSummary;                // 商品总结
	private String mLastUpdateTime;         // 最后更新时间
	private String mAddTime;                // 商品添加时间
	private String mIndexImg;               // 主图片
	/**
	 * mImgs is the raw JSON and mImgList its parsed form. setmImgs updates both, but setmImgList
	 * replaces only the list.
	 */
	private String mImgs;                   // 商品图片列表Json
	private ArrayList<GoodImg> mImgList;    // 商品图片列表

	public GoodBean() {
	}

	public String getmGoodId() {
		return mGoodId;
	}

	@JSONField(name = "goods_id")
	public void setmGoodId(String mGoodId) {
		this.mGoodId = mGoodId;
	}

	public String getmCategoryId() {
		return mCategoryId;
	}

	@JSONField(name = "category_id")
	public void setmCategoryId(String mCategoryId) {
		this.mCategoryId = mCategoryId;
	}

	public String getmStoreId() {
		return mStoreId;
	}

	@JSONField(name = "store_id")
	public void setmStoreId(String mStoreId) {
		this.mStoreId = mStoreId;
	}

	public int getmStatus() {
		return mStatus;
	}

	@JSONField(name = "goods_status")
	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public float getmPrice() {
		return mPrice;
	}

	@JSONField(name = "goods_price")
	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public int getmVolume() {
		return mVolume;
	}

	@JSONField(name = "goods_volume")
	public void setmVolume(int mVolume) {
		this.mVolume = mVolume;
	}

	public int getmInventory() {
		return mInventory;
	}

	@JSONField(name = "goods_inventory")
	public void setmInventory(int mInventory) {
		this.mInventory = mInventory;
	}

	public String getmName() {
		return mName;
	}

	@JSONField(name = "goods_name")
	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmSummary() {
		return mSummary;
	}

	@JSONField(name = "goods_summary")
	public void setmSummary(String mSummary) {
		this.mSummary = mSummary;
	}

	public String getmLastUpdateTime() {
		return mLastUpdateTime;
	}

	@JSONField(name = "last_update_time")
	public void setmLastUpdateTime(String mLastUpdateTime) {
		this.mLastUpdateTime = mLastUpdateTime;
	}

	public String getmAddTime() {
		return mAddTime;
	}

	@JSONField(name = "add_time")
	public void setmAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}

	public String getmIndexImg() {
		return mIndexImg;
	}

	@JSONField(name = "goods_index_img")
	public void setmIndexImg(String mIndexImg) {
		this.mIndexImg = mIndexImg;
	}

	public String getmImgs() {
		return mImgs;
	}

	@JSONField(name = "goods_img_list")
	public void setmImgs(String mImgs) {
		this.mImgs = mImgs;
		// For example, [{"img_url":"a.jpg"}] yields one GoodImg with img_url a.jpg and img_summary
		// left as "". The cast requires the returned List to be an ArrayList.
		this.mImgList = (ArrayList<GoodImg>) BaseJsonUtils.parseArray(mImgs, GoodImg.class);
	}

	public ArrayList<GoodImg> getmImgList() {
		return mImgList;
	}

	public void setmImgList(ArrayList<GoodImg> mImgList) {
		this.mImgList = mImgList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GoodBean goodBean = (GoodBean) o;
		// Identity is mGoodId alone, so it must be set before a bean is compared.
		return mGoodId.equals(goodBean.mGoodId);
	}

	@Override
	public int hashCode() {
		// This matches equals: equal ids give equal hashes, and this likewise requires mGoodId to
		// be set.
		return mGoodId.hashCode();
	}

	/**
	 * One image entry from goods_img_list. It is Serializable because the whole list goes into the
	 * Parcel through writeSerializable rather than as Parcelables.
	 */
	public static class GoodImg implements Serializable {
		private String img_url;
		/**
		 * Starts as "" so an entry without an img_summary key reads as empty instead of null.
		 */
		private String img_summary = "";

		public GoodImg() {
		}

		public String getImg_summary() {
			return img_summary;
		}

		@JSONField(name = "img_summary")
		public void setImg_summary(String img_summary) {
			this.img_summary = img_summary;
		}

		public String getImg_url() {
			return img_url;
		}

		@JSONField(name = "img_url")
		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

	}


	// ----------------- Parcelable start ------------
	public static Parcelable.Creator<GoodBean> CREATOR =
			new Parcelable.Creator<GoodBean>() {
				public GoodBean createFromParcel(Parcel source) {
					return new GoodBean(source);
				}

				public GoodBean[] newArray(int size) {
					return new GoodBean[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order must match the private Parcel constructor exactly, since Parcel values are
		// read back by position.
		dest.writeString(mGoodId);
		dest.writeString(mCategoryId);
		dest.writeString(mStoreId);
		dest.writeInt(mStatus);
		dest.writeFloat(mPrice);
		dest.writeInt(mVolume);
		dest.writeInt(mInventory);
		dest.writeString(mName);
		dest.writeString(mSummary);
		dest.writeString(mLastUpdateTime);
		dest.writeString(mAddTime);
		dest.writeString(mIndexImg);
		dest.writeString(mImgs);
		// The ArrayList and its GoodImg entries go through Java serialization as one value.
		dest.writeSerializable(mImgList);
	}

	private GoodBean(Parcel in) {

		// Fields are assigned directly, so mImgs is not parsed again; mImgList comes from the
		// serialized copy below.
		mGoodId = in.readString();
		mCategoryId = in.readString();
		mStoreId = in.readString();
		mStatus = in.readInt();
		mPrice = in.readFloat();
		mVolume = in.readInt();
		mInventory = in.readInt();
		mName = in.readString();
		mSummary = in.readString();
		mLastUpdateTime = in.readString();
		mAddTime = in.readString();
		mIndexImg = in.readString();
		mImgs = in.readString();
		// The cast back to ArrayList holds because writeToParcel wrote an ArrayList<GoodImg> into
		// this slot.
		mImgList = (ArrayList<GoodImg>) in.readSerializable();
	}
	// ----------------- Parcelable end ------------
}
