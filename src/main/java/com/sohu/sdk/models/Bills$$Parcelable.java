/*
 * Writes and reads a Bills to and from an Android Parcel in a fixed order: identity key, hasMore
 * as an int, the detail list as a size followed by each detail, then totalCount. Details go
 * through Bills$Detail$$Parcelable with the same IdentityCollection. A detail that appears twice
 * is therefore written once and read back as one shared instance. read must consume values in
 * exactly the order write produced them.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Bills$$Parcelable implements Parcelable, ParcelWrapper<Bills> {

    public static final Creator<Bills$$Parcelable> CREATOR = new Creator<Bills$$Parcelable>() {
        @Override
        public Bills$$Parcelable createFromParcel(Parcel parcel) {
            return new Bills$$Parcelable(Bills$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Bills$$Parcelable[] newArray(int size) {
            return new Bills$$Parcelable[size];
        }
    };

    private Bills bills;

    public Bills$$Parcelable(Bills wrapped) {
        bills = wrapped;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(bills, parcel, flags, new IdentityCollection());
    }

    public static void write(Bills source, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(source);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(source));
        // Booleans are stored as 1 or 0, and read treats only 1 as true.
        boolean hasMore = source.hasMore;
        int hasMoreFlag = hasMore ? 1 : 0;
        parcel.writeInt(hasMoreFlag);
        // -1 marks a null list. An empty list is written as 0 with no entries after it.
        if (source.details == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(source.details.size());
            for (Bills.Detail detail : source.details) {
                Bills$Detail$$Parcelable.write(detail, parcel, flags, identityCollection);
            }
        }
        // totalCount comes last, after every detail entry.
        parcel.writeInt(source.totalCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bills getParcel() {
        return bills;
    }

    public static Bills read(Parcel parcel, IdentityCollection identityCollection) {
        Bills result;
        int identity = parcel.readInt();
        // A known key returns the instance already read. A reserved key throws, because it points
        // back to an object still being filled.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = (Bills) identityCollection.get(identity);
        } else {
            // The reserved slot holds the object while its fields are read. The key from the
            // parcel is registered only after all fields are filled.
            int reservation = identityCollection.reserve();
            Bills created = new Bills();
            identityCollection.put(reservation, created);
            boolean hasMore = parcel.readInt() == 1;
            created.hasMore = hasMore;
            // For example, a size of 2 reads two details into a list of capacity 2. A size of -1
            // leaves details null, replacing the field's initial empty list.
            ArrayList arrayList = null;
            int size = parcel.readInt();
            if (size >= 0) {
                ArrayList detailList = new ArrayList(size);
                for (int index = 0; index < size; index++) {
                    detailList.add(Bills$Detail$$Parcelable.read(parcel, identityCollection));
                }
                arrayList = detailList;
            }
            created.details = arrayList;
            created.totalCount = parcel.readInt();
            result = created;
            identityCollection.put(identity, result);
        }
        return result;
    }
}
