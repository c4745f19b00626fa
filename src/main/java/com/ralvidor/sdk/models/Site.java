/*
 * Holds one site's data, filled by Gson from snake_case JSON keys and moved between components by
 * Site$$Parcelable or by Java serialization. equals and hashCode use the same thirteen fields, so
 * equal sites always hash alike. Those fields are the ID, name, logo, URL, domain, publish flag,
 * creation time and the six page, pic, pv and uv counters. indexPageId, status, the verification
 * fields, timeLeft and publishTime play no part, so two sites that differ only there count as
 * equal. The public int constants are fixed codes kept alongside the model.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class Site extends BaseModel implements Serializable {

    /**
     * The String fields start as "" instead of null, so equals and hashCode can call methods on
     * them for a Site built with the no-arg constructor.
     */
    @SerializedName("site_id")
    public String siteId = "";

    @SerializedName("site_name")
    public String siteName = "";

    @SerializedName("logo_url")
    public String logoUrl = "";

    @SerializedName("site_url")
    public String siteUrl = "";

    @SerializedName("index_page_id")
    public String indexPageId = "";

    @SerializedName("domain")
    public String domain = "";

    @SerializedName("is_published")
    public boolean isPublished;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("site_pv")
    public int sitePv;

    @SerializedName("site_uv")
    public int siteUv;

    @SerializedName("n_page")
    public int nPage;

    @SerializedName("n_pic")
    public int nPic;

    @SerializedName("s_page")
    public int sPage;

    @SerializedName("s_pic")
    public int sPic;

    @SerializedName("status")
    public int status;

    @SerializedName("verification_status")
    public int verifyStatus;

    @SerializedName("verification_type")
    public int verifyType;

    /**
     * 剩余认证时间
     */
    @SerializedName("verification_time_left")
    public int timeLeft;

    @SerializedName("publish_time")
    public int publishTime;

    /**
     * Gson and Parceler both start from this constructor, so the "" defaults above stay in place
     * for any field the input leaves out.
     */
    public Site() {

    }

    /**
     * Sets exactly the thirteen fields that equals and hashCode read. The rest keep their defaults
     * (0, false, or "" for indexPageId). Passing a null String here makes a later hashCode call
     * throw NullPointerException.
     */
    public Site(String siteId, String siteName, long createTime, String logoUrl, int nPage,
                int nPic, int sPage, int sPic, int sitePv, int siteUv, String siteUrl,
                boolean isPublished, String domain) {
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
        // Compares getClass instead of using instanceof, so an instance of a subclass never equals
        // a plain Site.
        if (o == null || getClass() != o.getClass()) return false;

        Site site = (Site) o;

        // The cheap primitive checks run first, and the String comparisons only run when all of
        // those match.
        if (isPublished != site.isPublished) return false;
        if (createTime != site.createTime) return false;
        if (nPage != site.nPage) return false;
        if (nPic != site.nPic) return false;
        if (sPage != site.sPage) return false;
        if (sPic != site.sPic) return false;
        if (sitePv != site.sitePv) return false;
        if (siteUv != site.siteUv) return false;
        // Throws if this object's field is null, while a null field on the other object simply
        // gives false.
        if (!siteId.equals(site.siteId)) return false;
        if (!siteName.equals(site.siteName)) return false;
        if (!logoUrl.equals(site.logoUrl)) return false;
        if (!siteUrl.equals(site.siteUrl)) return false;
        return domain.equals(site.domain);

    }

    @Override
    public int hashCode() {
        // Builds the usual 31-based chain: result = 31 * result + next, starting from the hash of
        // siteId.
        int result = siteId.hashCode();
        result = 31 * result + siteName.hashCode();
        result = 31 * result + logoUrl.hashCode();
        result = 31 * result + sitePv;
        result = 31 * result + siteUv;
        result = 31 * result + nPage;
        result = 31 * result + nPic;
        result = 31 * result + sPage;
        result = 31 * result + sPic;
        // Folds the 64-bit createTime into 32 bits by XOR of its high and low halves. For example,
        // createTime = 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + siteUrl.hashCode();
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = 31 * result + Boolean.valueOf(isPublished).hashCode();
        result = 31 * result + domain.hashCode();
        return result;
    }

    public static final int VERIFICATION_UNAUTHED = 0;
    public static final int VERIFICATION_PASSED = 2;

    public static final int VERIFICATION_PROCESSING = 1;
    public static final int VERIFICATION_FAILED = 3;

    public static final int VERIFICATION_WHITE_LIST = 3;

    public static final int VERIFICATION_PERSON = 1;
    public static final int VERIFICATION_ENTERPRISE = 2;
}
