/*
 * Holds one page entry of a site as parsed from JSON and passes it between Android components as a
 * Parcelable. The fastjson annotations on the setters map incoming keys onto the private fields,
 * and every value is kept as the raw string received. writeToParcel and CREATOR must list the
 * seven fields in the same order, since a Parcel is read back by position. Equality rests on the
 * page ID alone.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description : 站点页面
 */

public class PostListBean implements Parcelable {
    // 页面ID
    private String mPostId;

    // 页面标题
    private String mPostTitle;

    // 页面摘要
    private String mPostSummary;

    // 页面logo地址
    private String mPostLogo;

    // 页面发布时间
    private String mPostPublishTime;

    // 页面下线时间
    private String mPostOfflineTime;

    // 页面更新时间
    private String mPostUpdateTime;

    public String getmPostId() {
        return mPostId;
    }

    /**
     * The mapping is declared on the setters only, and the JSON keys differ from the field names:
     * for example, post_brief feeds mPostSummary and post_pic_url feeds mPostLogo.
     */
    @JSONField(name = "post_id")
    public void setmPostId(String mPostId) {
        this.mPostId = mPostId;
    }

    public String getmPostTitle() {
        return mPostTitle;
    }

    @JSONField(name = "post_title")
    public void setmPostTitle(String mPostTitle) {
        this.mPostTitle = mPostTitle;
    }

    public String getmPostSummary() {
        return mPostSummary;
    }

    @JSONField(name = "post_brief")
    public void setmPostSummary(String mPostSummary) {
        this.mPostSummary = mPostSummary;
    }

    public String getmPostLogo() {
        return mPostLogo;
    }

    @JSONField(name = "post_pic_url")
    public void setmPostLogo(String mPostLogo) {
        this.mPostLogo = mPostLogo;
    }

    public String getmPostPublishTime() {
        return mPostPublishTime;
    }

    @JSONField(name = "post_publish_time")
    public void setmPostPublishTime(String mPostPublishTime) {
        this.mPostPublishTime = mPostPublishTime;
    }

    public String getmPostOfflineTime() {
        return mPostOfflineTime;
    }

    @JSONField(name = "post_offline_time")
    public void setmPostOfflineTime(String mPostOfflineTime) {
        this.mPostOfflineTime = mPostOfflineTime;
    }

    public String getmPostUpdateTime() {
        return mPostUpdateTime;
    }

    /**
     * The key here is update_time, without the post_ prefix that the other page keys use.
     */
    @JSONField(name = "update_time")
    public void setmPostUpdateTime(String mPostUpdateTime) {
        this.mPostUpdateTime = mPostUpdateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostListBean that = (PostListBean) o;

        // Two beans are equal when their page IDs match, whatever their titles or times.
        // TextUtils.equals also treats two null IDs as equal, so two beans with no ID set compare
        // equal.
        return TextUtils.equals(mPostId, that.mPostId);

    }

    @Override
    public String toString() {
        return "PostListBean{" +
                "mPostId='" + mPostId + '\'' +
                ", mPostTitle='" + mPostTitle + '\'' +
                ", mPostSummary='" + mPostSummary + '\'' +
                ", mPostLogo='" + mPostLogo + '\'' +
                ", mPostPublishTime='" + mPostPublishTime + '\'' +
                ", mPostOfflineTime='" + mPostOfflineTime + '\'' +
                ", mPostUpdateTime='" + mPostUpdateTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in exactly
     * this sequence. Adding, removing or reordering a field must be done in both places, or every
     * later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPostId);
        dest.writeString(this.mPostTitle);
        dest.writeString(this.mPostSummary);
        dest.writeString(this.mPostLogo);
        dest.writeString(this.mPostPublishTime);
        dest.writeString(this.mPostOfflineTime);
        dest.writeString(this.mPostUpdateTime);
    }

    public static final Parcelable.Creator<PostListBean> CREATOR = new Parcelable.Creator<PostListBean>() {
        @Override
        public PostListBean createFromParcel(Parcel source) {

            // Rebuilds through the public no-argument constructor and the setters rather than a
            // Parcel constructor. Each readString call consumes the next written value, matching
            // the write order above.
            PostListBean in = new PostListBean();
            in.setmPostId(source.readString());
            in.setmPostTitle(source.readString());
            in.setmPostSummary(source.readString());
            in.setmPostLogo(source.readString());
            in.setmPostPublishTime(source.readString());
            in.setmPostOfflineTime(source.readString());
            in.setmPostUpdateTime(source.readString());
            return in;
        }

        @Override
        public PostListBean[] newArray(int size) {
            return new PostListBean[size];
        }
    };
}
