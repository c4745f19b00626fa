/*
 * Groups local images into an album with a title, a cover URI and a running image count. The add
 * and delete helpers create the list on first use and keep mAlbumCount in step with what they
 * change. Removal relies on LocalImageBean equality, which compares upload file ids. Only the id,
 * title, cover URI and count go into a Parcel, so a recreated album has a count but a null image
 * list.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 本地相册模型
 */

public class LocalAlbumBean implements Parcelable {
    private String mAlbumId;                                   // 相册ID
    private String mAlbumTitle;                                // 相册名称
    private int mAlbumCount;                                   // 相册包含图片的个数
    private String mAlbumCoverUri;                             // 封面图片的Uri
    private ArrayList<LocalImageBean> mLocalImageList;     // 相册包含的图片数据

    public String getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getmAlbumTitle() {
        return mAlbumTitle;
    }

    public void setmAlbumTitle(String mAlbumTitle) {
        this.mAlbumTitle = mAlbumTitle;
    }

    public int getmAlbumCount() {
        return mAlbumCount;
    }

    public void setmAlbumCount(int mAlbumCount) {
        this.mAlbumCount = mAlbumCount;
    }

    public String getmAlbumCoverUri() {
        return mAlbumCoverUri;
    }

    public void setmAlbumCoverUri(String mAlbumCoverUri) {
        this.mAlbumCoverUri = mAlbumCoverUri;
    }

    public ArrayList<LocalImageBean> getmLocalImageList() {
        return mLocalImageList;
    }

    public void setmLocalImageList(ArrayList<LocalImageBean> mLocalImageList) {
        this.mLocalImageList = mLocalImageList;
    }

    public void addLocalImage(LocalImageBean part) {
        // Creating the list lazily lets an album built without setmLocalImageList still collect
        // images.
        if (mLocalImageList == null) {
            mLocalImageList = new ArrayList<>();
        }
        mLocalImageList.add(part);
        // The count grows with each added image. setmLocalImageList and setmAlbumCount do not
        // update each other, so after those setters the count and the list size can differ.
        mAlbumCount++;
    }

    public void addLocalImage(ArrayList<LocalImageBean> partList) {
        if (mLocalImageList == null) {
            mLocalImageList = new ArrayList<>();
        }
        mLocalImageList.addAll(partList);
        // Example: an empty album plus a list of 3 images gives a count of 3. partList must be
        // non-null.
        mAlbumCount += partList.size();
    }

    public void delLocalImage(LocalImageBean part) {
        if (mLocalImageList != null) {
            // remove deletes only the first element with an equal upload file id, and the count
            // drops only when something was removed. Deleting an image that is not in the album
            // leaves the count unchanged.
            if (mLocalImageList.remove(part)) {
                mAlbumCount--;
            }
        }
    }

    public void delLocalImage(ArrayList<LocalImageBean> partList) {
        if (mLocalImageList != null) {
            // Each element goes through the single-image removal, so the count falls once for each
            // image actually found.
            for (LocalImageBean part : partList) {
                delLocalImage(part);
            }
        }
    }

    public static final Creator<LocalAlbumBean> CREATOR
            = new Creator<LocalAlbumBean>() {

        @Override
        public LocalAlbumBean createFromParcel(Parcel parcel) {
            LocalAlbumBean localAlbum = new LocalAlbumBean();
            localAlbum.setmAlbumId(parcel.readString());
            localAlbum.setmAlbumTitle(parcel.readString());
            localAlbum.setmAlbumCoverUri(parcel.readString());
            localAlbum.setmAlbumCount(parcel.readInt());
            return localAlbum;
        }

        @Override
        public LocalAlbumBean[] newArray(int i) {
            return new LocalAlbumBean[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order of id, title, cover URI and count must match the reads in CREATOR.
        parcel.writeString(mAlbumId);
        parcel.writeString(mAlbumTitle);
        parcel.writeString(mAlbumCoverUri);
        parcel.writeInt(mAlbumCount);
    }
}
