/*
 * Describes one site as returned by the server: identity, name, logo, visit counts, picture and
 * page quotas, expiry and creation times, a store ID, its URL and a publish flag. fastjson fills
 * the fields through the annotated setters. The bean travels between Android components as a
 * Parcelable, through a private constructor that reads what writeToParcel writes. Equality and
 * hashing both rest on the site ID alone, so in sets and maps the bean acts as a key for that ID.
 */
package com.sohu.zhan.zhanmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description : 站点Bean
 */

public class SiteBean implements Parcelable {
    // 站点ID
    private String mSiteId;

    // 站点标题
    private String mSiteName;

    // 站点图标URL
    private String mSiteLogoURL;

    // 今日访问人数
    private int mSiteTodayVisit;

    // 总累计访问
    private int mSiteTotalVisit;

    // 版本号
    private int mSiteType;

    // 图片空间使用量
    private int mSiteImageNum;

    // 图片空间容量
    private int mSiteImageTotal;

    // 站点数使用量
    private int mSitePageNum;

    // 站点数容量
    private int mSitePageTotal;

    // VIP过期时间
    private long mSiteExpiryDate;

    // 站点创建时间
    private long mSiteCreateTime;

    // 有赞店铺ID
    private String mStoreId;

    // 站点访问地址
    private String mSiteUrl;

    // 是否发布
    private int mIsPublished;

    public String getmSiteId() {
        return mSiteId;
    }

    @JSONField(name = "site_id")
    public void setmSiteId(String mSiteId) {
        this.mSiteId = mSiteId;
    }

    public String getmSiteName() {
        return mSiteName;
    }

    @JSONField(name="site_name")
    public void setmSiteName(String mSiteName) {
        this.mSiteName = mSiteName;
    }

    public String getmSiteLogoURL() {
        return mSiteLogoURL;
    }

    @JSONField(name="site_logo_url")
    public void setmSiteLogoURL(String mSiteLogoURL) {
        this.mSiteLogoURL = mSiteLogoURL;
    }

    public int getmSiteTodayVisit() {
        return mSiteTodayVisit;
    }

    @JSONField(name="site_today_visit")
    public void setmSiteTodayVisit(int mSiteTodayVisit) {
        this.mSiteTodayVisit = mSiteTodayVisit;
    }

    public int getmSiteTotalVisit() {
        return mSiteTotalVisit;
    }

    @JSONField(name="site_total_visit")
    public void setmSiteTotalVisit(int mSiteTotalVisit) {
        this.mSiteTotalVisit = mSiteTotalVisit;
    }

    public int getmSiteType() {
        return mSiteType;
    }

    /**
     * The JSON key site_version feeds the field named mSiteType. The accessors keep the field's
     * name, so callers read this value through getmSiteType.
     */
    @JSONField(name="site_version")
    public void setmSiteType(int mSiteType) {
        this.mSiteType = mSiteType;
    }

    public int getmSiteImageNum() {
        return mSiteImageNum;
    }

    /**
     * Used and total counts come in pairs: site_pic_used with site_pic_total, and site_page_used
     * with site_page_total. The bean stores both as given and computes no ratio or remainder.
     */
    @JSONField(name="site_pic_used")
    public void setmSiteImageNum(int mSiteImageNum) {
        this.mSiteImageNum = mSiteImageNum;
    }

    public int getmSiteImageTotal() {
        return mSiteImageTotal;
    }

    @JSONField(name="site_pic_total")
    public void setmSiteImageTotal(int mSiteImageTotal) {
        this.mSiteImageTotal = mSiteImageTotal;
    }

    public int getmSitePageNum() {
        return mSitePageNum;
    }

    @JSONField(name="site_page_used")
    public void setmSitePageNum(int mSitePageNum) {
        this.mSitePageNum = mSitePageNum;
    }

    public int getmSitePageTotal() {
        return mSitePageTotal;
    }

    @JSONField(name="site_page_total")
    public void setmSitePageTotal(int mSitePageTotal) {
        this.mSitePageTotal = mSitePageTotal;
    }

    public long getmSiteExpiryDate() {
        return mSiteExpiryDate;
    }

    /**
     * Expiry and creation times are held as long, unlike the string times in the page and material
     * beans. They are written with writeLong, so the full 64 bits survive parceling.
     */
    @JSONField(name = "site_expire_date")
    public void setmSiteExpiryDate(long mSiteExpiryDate) {
        this.mSiteExpiryDate = mSiteExpiryDate;
    }

    public long getmSiteCreateTime() {
        return mSiteCreateTime;
    }

    @JSONField(name = "create_time")
    public void setmSiteCreateTime(long mSiteCreateTime) {
        this.mSiteCreateTime = mSiteCreateTime;
    }

    public String getmStoreId() {
        return mStoreId;
    }

    @JSONField(name="store_id")
    public void setmStoreId(String mStoreId) {
        this.mStoreId = mStoreId;
    }

    public String getmSiteUrl() {
        return mSiteUrl;
    }

    @JSONField(name="site_url")
    public void setmSiteUrl(String mSiteUrl) {
        this.mSiteUrl = mSiteUrl;
    }

    public int getmIsPublished() {
        return mIsPublished;
    }

    /**
     * Publish state is an int here, not the string flag that PostNewBean holds.
     */
    @JSONField(name="is_published")
    public void setmIsPublished(int mIsPublished) {
        this.mIsPublished = mIsPublished;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SiteBean siteBean = (SiteBean) o;

        // Compares IDs with String.equals called on this bean's own mSiteId, so mSiteId must be
        // set before equals runs. A null ID on the argument side just yields false.
        return this.mSiteId.equals(siteBean.mSiteId);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the ID only. Two beans with the same ID and different counts
        // therefore count as one set member. Like equals, it needs mSiteId to be non-null.
        return this.mSiteId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three strings, seven ints, two longs, two strings and one int. The private
        // Parcel constructor must read the same types in the same order, because reading an int
        // where a long was written misaligns every field after it.
        dest.writeString(this.mSiteId);
        dest.writeString(this.mSiteName);
        dest.writeString(this.mSiteLogoURL);
        dest.writeInt(this.mSiteTodayVisit);
        dest.writeInt(this.mSiteTotalVisit);
        dest.writeInt(this.mSiteType);
        dest.writeInt(this.mSiteImageNum);
        dest.writeInt(this.mSiteImageTotal);
        dest.writeInt(this.mSitePageNum);
        dest.writeInt(this.mSitePageTotal);
        dest.writeLong(this.mSiteExpiryDate);
        dest.writeLong(this.mSiteCreateTime);
        dest.writeString(this.mStoreId);
        dest.writeString(this.mSiteUrl);
        dest.writeInt(this.mIsPublished);
    }

    public static Parcelable.Creator<SiteBean> CREATOR = new Parcelable.Creator<SiteBean>() {
        @Override
        public SiteBean createFromParcel(Parcel source) {
            return new SiteBean(source);
        }

        @Override
        public SiteBean[] newArray(int size) {
            return new SiteBean[size];
        }
    };

    /**
     * Public no-argument constructor for JSON parsing and manual building; the Parcel constructor
     * is private and reachable only through CREATOR.
     */
    public SiteBean(){}

    private SiteBean(Parcel in) {
        this.mSiteId            = in.readString();
        this.mSiteName          = in.readString();
        this.mSiteLogoURL       = in.readString();
        this.mSiteTodayVisit    = in.readInt();
        this.mSiteTotalVisit    = in.readInt();
        this.mSiteType          = in.readInt();
        this.mSiteImageNum      = in.readInt();
        this.mSiteImageTotal    = in.readInt();
        this.mSitePageNum       = in.readInt();
        this.mSitePageTotal     = in.readInt();
        this.mSiteExpiryDate    = in.readLong();
        this.mSiteCreateTime    = in.readLong();
        this.mStoreId           = in.readString();
        this.mSiteUrl           = in.readString();
        this.mIsPublished       = in.readInt();
    }


}
