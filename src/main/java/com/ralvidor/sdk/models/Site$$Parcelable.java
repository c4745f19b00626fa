/*
 * Carries a Site across an Android Parcel. writeToParcel writes nineteen fields one by one, and
 * the Parcel constructor reads them back in exactly the same order into a new Site. A Parcel holds
 * no field names, only positions, so the two sequences must match entry for entry. The platform
 * rebuilds the wrapper through CREATOR, and getParcel hands back the Site inside it.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class Site$$Parcelable implements Parcelable, ParcelWrapper<Site> {

    private Site site$$0;

    public static final SiteCreator CREATOR = new SiteCreator();

    /**
     * Starts from a blank Site and fills it from the stream. Each read must sit at the same
     * position as its write below. If one read is swapped, for example reading a String where an
     * int was written, every later field comes back wrong.
     */
    public Site$$Parcelable(android.os.Parcel parcel$$0) {
        site$$0 = new Site();
        site$$0.publishTime = parcel$$0.readInt();
        site$$0.sPic = parcel$$0.readInt();
        site$$0.siteUrl = parcel$$0.readString();
        // Booleans travel as ints: 1 means true, and any other value reads as false.
        site$$0.isPublished = parcel$$0.readInt() == 1;
        site$$0.siteName = parcel$$0.readString();
        site$$0.logoUrl = parcel$$0.readString();
        site$$0.nPage = parcel$$0.readInt();
        site$$0.nPic = parcel$$0.readInt();
        site$$0.siteUv = parcel$$0.readInt();
        site$$0.verifyStatus = parcel$$0.readInt();
        // createTime is the one long here, so it needs readLong to keep the read position in step
        // with writeLong below.
        site$$0.createTime = parcel$$0.readLong();
        site$$0.sitePv = parcel$$0.readInt();
        site$$0.domain = parcel$$0.readString();
        site$$0.sPage = parcel$$0.readInt();
        site$$0.indexPageId = parcel$$0.readString();
        site$$0.siteId = parcel$$0.readString();
        site$$0.verifyType = parcel$$0.readInt();
        site$$0.timeLeft = parcel$$0.readInt();
        site$$0.status = parcel$$0.readInt();
    }

    /**
     * Keeps a reference to the given Site rather than copying it, so later changes to that Site
     * appear in what gets written.
     */
    public Site$$Parcelable(Site site$$0) {
        this.site$$0 = site$$0;
    }

    @Override
    public Site getParcel() {
        return site$$0;
    }

    /**
     * Returns 0 because the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        parcel$$0.writeInt(site$$0.publishTime);
        parcel$$0.writeInt(site$$0.sPic);
        parcel$$0.writeString(site$$0.siteUrl);
        parcel$$0.writeInt(site$$0.isPublished ? 1 : 0);
        parcel$$0.writeString(site$$0.siteName);
        parcel$$0.writeString(site$$0.logoUrl);
        parcel$$0.writeInt(site$$0.nPage);
        parcel$$0.writeInt(site$$0.nPic);
        parcel$$0.writeInt(site$$0.siteUv);
        parcel$$0.writeInt(site$$0.verifyStatus);
        parcel$$0.writeLong(site$$0.createTime);
        parcel$$0.writeInt(site$$0.sitePv);
        parcel$$0.writeString(site$$0.domain);
        parcel$$0.writeInt(site$$0.sPage);
        parcel$$0.writeString(site$$0.indexPageId);
        parcel$$0.writeString(site$$0.siteId);
        parcel$$0.writeInt(site$$0.verifyType);
        parcel$$0.writeInt(site$$0.timeLeft);
        parcel$$0.writeInt(site$$0.status);
    }

    /**
     * The platform calls createFromParcel to rebuild one wrapper and newArray to size an array of
     * wrappers.
     */
    private static final class SiteCreator implements Parcelable.Creator<Site$$Parcelable> {
        @Override
        public Site$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new Site$$Parcelable(parcel$$0);
        }

        @Override
        public Site$$Parcelable[] newArray(int size) {
            return new Site$$Parcelable[size];
        }
    }

}
