/*
 * Site record that Gson maps from JSON through the SerializedName keys, that is Serializable, and
 * that is marked for Parceler so Site$$Parcelable can copy its public fields and rebuild it
 * through the no-argument constructor. equals and hashCode cover the same thirteen fields: siteId,
 * siteName, logoUrl, siteUrl, domain, nPage, nPic, sPage, sPic, sitePv, siteUv, createTime and
 * isPublished. indexPageId, verifyStatus, verifyType, timeLeft, status and publishTime therefore
 * play no part in equality or hashing.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

/*
 * "site_id" : "String",
 * "site_name" : "String", // 站点名称
 * "create_time" : long,
 * "logo_url" : "String", // logo地址
 * "n_page" : int, // 站点新闻页面 数量
 * "n_pic" :  int, // 站点新闻图集 数量
 * "s_page" : int, // 自由页面 数量
 * "s_pic" : int, // 自由图集 数量
 * "site_pv" : int, // pv值
 * "site_uv" : int, // uv值
 * "site_url" : "String",
 * "is_published" : boolean // 是否已发布
 */
@Parcel
public class Site extends BaseModel implements Serializable {

    public static final int VERTIFY_STATUS_UNAUTHED = 0;
    public static final int VERTIFY_STATUS_AUTHING = 1;
    public static final int VERTIFY_STATUS_AUTH_PASSED = 2;
    public static final int VERTIFY_STATUS_AUTH_FAILED = 3;

    public static final int VERTIFY_TYPE_PERSON = 1;
    public static final int VERTIFY_TYPE_ENTRPRISE = 2;
    public static final int VERTIFY_TYPE_WHITE_LIST = 3;

    @SerializedName("site_id")
    public String siteId;
    @SerializedName("site_name")
    public String siteName;
    @SerializedName("logo_url")
    public String logoUrl;
    @SerializedName("site_url")
    public String siteUrl;
    @SerializedName("index_page_id")
    public String indexPageId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("n_page")
    public int nPage;
    @SerializedName("n_pic")
    public int nPic;
    @SerializedName("s_page")
    public int sPage;
    @SerializedName("s_pic")
    public int sPic;
    @SerializedName("site_pv")
    public int sitePv;
    @SerializedName("site_uv")
    public int siteUv;
    @SerializedName("is_published")
    public boolean isPublished;
    @SerializedName("domain")
    public String domain;
    @SerializedName("verification_status")
    public int verifyStatus;
    @SerializedName("verification_type")
    public int verifyType;
    @SerializedName("verification_time_left")
    public int timeLeft;
    @SerializedName("status")
    public int status;
    @SerializedName("publish_time")
    public int publishTime;

    /**
     * Every String field starts as "" because equals and hashCode call methods on them; a field
     * later set to null makes those methods throw NullPointerException.
     */
    public Site() {
        this.siteId = "";
        this.siteName = "";
        this.logoUrl = "";
        this.siteUrl = "";
        this.indexPageId = "";
        this.domain = "";
    }

    /**
     * Leaves indexPageId as "" and verifyStatus, verifyType, timeLeft, status and publishTime at
     * 0; the String arguments must be non-null for the same reason as above.
     */
    public Site(String siteId, String siteName, long createTime, String logoUrl,
                int nPage, int nPic, int sPage, int sPic,
                int sitePv, int siteUv, String siteUrl,
                boolean isPublished, String domain) {
        this.indexPageId = "";
        this.siteId = siteId;
        this.siteName = siteName;
        this.createTime = createTime;
        this.logoUrl = logoUrl;
        this.nPage = nPage;
        this.nPic = nPic;
        this.sPage = sPage;
        this.sPic = sPic;
        this.sitePv = sitePv;
        this.siteUv = siteUv;
        this.siteUrl = siteUrl;
        this.isPublished = isPublished;
        this.domain = domain;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Site.
        if (o == null || getClass() != o.getClass()) return false;

        Site site = (Site) o;

        if (isPublished != site.isPublished) return false;
        if (createTime != site.createTime) return false;
        if (nPage != site.nPage) return false;
        if (nPic != site.nPic) return false;
        if (sPage != site.sPage) return false;
        if (sPic != site.sPic) return false;
        if (sitePv != site.sitePv) return false;
        if (siteUv != site.siteUv) return false;
        // String comparisons call equals on this object's fields, so a null here throws even when
        // the other side is also null.
        if (!siteId.equals(site.siteId)) return false;
        if (!siteName.equals(site.siteName)) return false;
        if (!logoUrl.equals(site.logoUrl)) return false;
        if (!siteUrl.equals(site.siteUrl)) return false;
        return domain.equals(site.domain);

    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals checks, so equal sites get equal hashes; each step
        // multiplies the running value by 31 before adding the next field.
        int result = siteId.hashCode();
        result = 31 * result + siteName.hashCode();
        result = 31 * result + logoUrl.hashCode();
        result = 31 * result + sitePv;
        result = 31 * result + siteUv;
        result = 31 * result + nPage;
        result = 31 * result + nPic;
        result = 31 * result + sPage;
        result = 31 * result + sPic;
        // Folds the 64-bit value into 32 bits by XOR of its halves: 4294967301 has high half 1 and
        // low half 5, giving 4.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + siteUrl.hashCode();
        // Boolean.hashCode is 1231 for true and 1237 for false.
        result = 31 * result + ((Boolean) isPublished).hashCode();
        result = 31 * result + domain.hashCode();
        return result;
    }
}
