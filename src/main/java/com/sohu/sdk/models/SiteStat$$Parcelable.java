/*
 * Copies a SiteStat's uv and pv lists into an Android Parcel and back. Each list is written as a
 * count followed by its items, with -1 standing for a null list. Each item goes through
 * SiteStat$StatItem$$Parcelable using the same IdentityCollection, so an item repeated within or
 * across the lists is written once and read back as one shared object. A SiteStat already written
 * in the current parcel is stored only as its id.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SiteStat$$Parcelable
        implements Parcelable, ParcelWrapper<SiteStat> {

    /**
     * The wrapped instance; getParcel returns it after CREATOR has rebuilt it.
     */
    private SiteStat siteStat$$0;

    public SiteStat$$Parcelable(SiteStat siteStat$$2) {
        siteStat$$0 = siteStat$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection for each top-level write, so ids only refer to objects earlier
        // in this same parcel.
        write(siteStat$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(SiteStat siteStat$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(siteStat$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(siteStat$$1));
            // -1 lets read restore null, while an empty list writes 0 and comes back as an empty
            // ArrayList.
            if (siteStat$$1.uv == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(siteStat$$1.uv.size());
                Iterator<SiteStat.StatItem> iterator$$0 = siteStat$$1.uv.iterator();
                while (iterator$$0.hasNext()) {
                    SiteStat.StatItem statItem$$1 = iterator$$0.next();
                    // Passing the shared identityMap makes the item writer emit only an id for a
                    // StatItem already written, such as one present in both uv and pv.
                    SiteStat$StatItem$$Parcelable.write(statItem$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // pv always follows uv, and read consumes them in that order.
            if (siteStat$$1.pv == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(siteStat$$1.pv.size());
                Iterator<SiteStat.StatItem> iterator$$1 = siteStat$$1.pv.iterator();
                while (iterator$$1.hasNext()) {
                    SiteStat.StatItem statItem$$3 = iterator$$1.next();
                    SiteStat$StatItem$$Parcelable.write(statItem$$3, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SiteStat getParcel() {
        return siteStat$$0;
    }

    public static SiteStat read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SiteStat) identityMap$$1.get(identity$$1);
        }
        // The SiteStat is reserved and created before its items are read, so a nested reference
        // back to it during list reading hits the reserved check above and throws.
        int reservation$$0 = identityMap$$1.reserve();
        // The constructor's empty lists are replaced below; uvinc, which the constructor does not
        // set, stays null after a read.
        SiteStat siteStat$$3 = new SiteStat();
        identityMap$$1.put(reservation$$0, siteStat$$3);
        int count$$1 = parcel$$2.readInt();
        List<SiteStat.StatItem> list$$0;
        // A negative count restores null rather than an empty list: counts 2 then -1 yield a
        // two-item uv and a null pv.
        if (count$$1 < 0) {
            list$$0 = null;
        } else {
            // Sized to the count up front, and filled in the order the items were written.
            list$$0 = new ArrayList<SiteStat.StatItem>(count$$1);
            for (int i$$0 = 0; i$$0 < count$$1; i$$0++) {
                SiteStat.StatItem statItem$$2 = SiteStat$StatItem$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$0.add(statItem$$2);
            }
        }
        siteStat$$3.uv = list$$0;
        int count$$3 = parcel$$2.readInt();
        List<SiteStat.StatItem> list$$1;
        if (count$$3 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<SiteStat.StatItem>(count$$3);
            for (int i$$2 = 0; i$$2 < count$$3; i$$2++) {
                SiteStat.StatItem statItem$$4 = SiteStat$StatItem$$Parcelable.read(parcel$$2, identityMap$$1);
                list$$1.add(statItem$$4);
            }
        }
        siteStat$$3.pv = list$$1;
        // Registered under the parcel's id as well, so later back-references to that id return
        // this object.
        identityMap$$1.put(identity$$1, siteStat$$3);
        return siteStat$$3;
    }

    public static final Parcelable.Creator<SiteStat$$Parcelable> CREATOR = new Creator<SiteStat$$Parcelable>() {
        @Override
        public SiteStat$$Parcelable createFromParcel(Parcel source$$1) {
            // Each top-level read starts a fresh collection, matching writeToParcel.
            return new SiteStat$$Parcelable(SiteStat$$Parcelable.read(source$$1, new IdentityCollection()));
        }

        @Override
        public SiteStat$$Parcelable[] newArray(int size) {
            return new SiteStat$$Parcelable[size];
        }
    };
}
