/*
 * Writes a StatItem to an Android Parcel as an identity id followed by date and count, and
 * rebuilds it through the two-argument constructor. An item already written with the same
 * IdentityCollection is stored only as its id, which read resolves to the earlier object.
 * SiteStat$$Parcelable relies on this by passing its own collection for every item in uv and pv.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SiteStat$StatItem$$Parcelable
        implements Parcelable, ParcelWrapper<SiteStat.StatItem> {

    private SiteStat.StatItem statItem$$0;

    public SiteStat$StatItem$$Parcelable(SiteStat.StatItem statItem$$2) {
        statItem$$0 = statItem$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(statItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(SiteStat.StatItem statItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 from getKey marks the first occurrence in this collection.
        int identity$$0 = identityMap$$0.getKey(statItem$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(statItem$$1));
            // date then count; read takes them in this order through the constructor's arguments.
            parcel$$1.writeString(statItem$$1.date);
            parcel$$1.writeInt(statItem$$1.count);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SiteStat.StatItem getParcel() {
        return statItem$$0;
    }

    public static SiteStat.StatItem read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        // A reserved id means the item is still being built, so the loop is reported instead of
        // returning a half-built object.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SiteStat.StatItem) identityMap$$1.get(identity$$1);
        }
        // The constructor needs the field values, so the object can't be registered before they
        // are read; the reservation is filled only after construction.
        int reservation$$0 = identityMap$$1.reserve();
        // Java evaluates arguments left to right, so readString runs before readInt, matching the
        // write order.
        SiteStat.StatItem statItem$$3 = new SiteStat.StatItem(parcel$$2.readString(),
                parcel$$2.readInt());
        identityMap$$1.put(reservation$$0, statItem$$3);
        // Stored under the parcel's id so later occurrences of that id return this instance.
        identityMap$$1.put(identity$$1, statItem$$3);
        return statItem$$3;
    }

    public static final Parcelable.Creator<SiteStat$StatItem$$Parcelable> CREATOR = new Creator<SiteStat$StatItem$$Parcelable>() {
        @Override
        public SiteStat$StatItem$$Parcelable createFromParcel(Parcel source$$1) {
            // A fresh collection per top-level read, matching writeToParcel.
            return new SiteStat$StatItem$$Parcelable(SiteStat$StatItem$$Parcelable.read(source$$1, new IdentityCollection()));
        }

        @Override
        public SiteStat$StatItem$$Parcelable[] newArray(int size) {
            return new SiteStat$StatItem$$Parcelable[size];
        }
    };
}
