/*
 * Writes a Site into an Android Parcel field by field and reads it back, with write and read
 * following one fixed order. Each instance is first tagged with an id from Parceler's
 * IdentityCollection. The first time a Site is seen, its id and fields are written; a repeat in
 * the same parcel writes only the id, which read resolves to the same object. writeToParcel and
 * CREATOR each start a fresh collection, while the static write and read take one so enclosing
 * types can share it.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Site$$Parcelable
        implements Parcelable, ParcelWrapper<Site> {

    /**
     * The wrapped instance; getParcel hands it back once CREATOR has rebuilt it.
     */
    private Site site$$0;

    public Site$$Parcelable(Site site$$2) {
        site$$0 = site$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(site$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Site site$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written with this collection.
        int identity$$0 = identityMap$$0.getKey(site$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns the next id, which comes before the fields so read can register the new
            // object under it.
            parcel$$1.writeInt(identityMap$$0.put(site$$1));
            // A Parcel carries no field names, so this order must match read exactly; a field
            // moved or missing on one side shifts every later value.
            parcel$$1.writeInt(site$$1.publishTime);
            parcel$$1.writeInt(site$$1.sPic);
            parcel$$1.writeString(site$$1.siteUrl);
            // Booleans travel as int 1 or 0, and read treats only 1 as true.
            if (site$$1.isPublished) {
                parcel$$1.writeInt(1);
            } else {
                parcel$$1.writeInt(0);
            }
            parcel$$1.writeString(site$$1.siteName);
            parcel$$1.writeString(site$$1.logoUrl);
            parcel$$1.writeInt(site$$1.nPage);
            parcel$$1.writeInt(site$$1.nPic);
            parcel$$1.writeInt(site$$1.siteUv);
            parcel$$1.writeInt(site$$1.verifyStatus);
            parcel$$1.writeLong(site$$1.createTime);
            parcel$$1.writeInt(site$$1.sitePv);
            parcel$$1.writeString(site$$1.domain);
            parcel$$1.writeInt(site$$1.sPage);
            parcel$$1.writeString(site$$1.indexPageId);
            parcel$$1.writeString(site$$1.siteId);
            parcel$$1.writeInt(site$$1.verifyType);
            parcel$$1.writeInt(site$$1.timeLeft);
            parcel$$1.writeInt(site$$1.status);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Site getParcel() {
        return site$$0;
    }

    public static Site read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        // A known id means the object was already read from this parcel; if it is still only
        // reserved it is half-built, so the method throws instead of returning it.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Site) identityMap$$1.get(identity$$1);
        }
        // The reservation holds a slot while fields are read, and the finished object is also
        // stored under the parcel's id so later back-references find it.
        int reservation$$0 = identityMap$$1.reserve();
        // Any field not read below keeps the value the no-argument constructor gives it.
        Site site$$3 = new Site();
        identityMap$$1.put(reservation$$0, site$$3);
        site$$3.publishTime = parcel$$2.readInt();
        site$$3.sPic = parcel$$2.readInt();
        site$$3.siteUrl = parcel$$2.readString();
        site$$3.isPublished = parcel$$2.readInt() == 1;
        site$$3.siteName = parcel$$2.readString();
        site$$3.logoUrl = parcel$$2.readString();
        site$$3.nPage = parcel$$2.readInt();
        site$$3.nPic = parcel$$2.readInt();
        site$$3.siteUv = parcel$$2.readInt();
        site$$3.verifyStatus = parcel$$2.readInt();
        site$$3.createTime = parcel$$2.readLong();
        site$$3.sitePv = parcel$$2.readInt();
        site$$3.domain = parcel$$2.readString();
        site$$3.sPage = parcel$$2.readInt();
        site$$3.indexPageId = parcel$$2.readString();
        site$$3.siteId = parcel$$2.readString();
        site$$3.verifyType = parcel$$2.readInt();
        site$$3.timeLeft = parcel$$2.readInt();
        site$$3.status = parcel$$2.readInt();
        identityMap$$1.put(identity$$1, site$$3);
        return site$$3;
    }

    public static final Parcelable.Creator<Site$$Parcelable> CREATOR = new Creator<Site$$Parcelable>() {
        @Override
        public Site$$Parcelable createFromParcel(Parcel source$$1) {
            return new Site$$Parcelable(Site$$Parcelable.read(source$$1, new IdentityCollection()));
        }

        @Override
        public Site$$Parcelable[] newArray(int size) {
            return new Site$$Parcelable[size];
        }
    };
}
