/*
 * Writes and reads a Bills.Detail as its identity key followed by eight fields in a fixed order:
 * money, createTime, kb, name, paymentUrl, id, status and paymentType. Strings go through
 * writeString and readString, so null values round-trip. createTime is a long and status is an
 * int. CREATOR calls these methods with a fresh IdentityCollection, while the Bills parcelable
 * calls them with its shared one, so repeated details collapse to one instance.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Bills$Detail$$Parcelable implements Parcelable, ParcelWrapper<Bills.Detail> {

    public static final Creator<Bills$Detail$$Parcelable> CREATOR = new Creator<Bills$Detail$$Parcelable>() {
        @Override
        public Bills$Detail$$Parcelable createFromParcel(Parcel parcel) {
            return new Bills$Detail$$Parcelable(Bills$Detail$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Bills$Detail$$Parcelable[] newArray(int size) {
            return new Bills$Detail$$Parcelable[size];
        }
    };

    private Bills.Detail detail;

    public Bills$Detail$$Parcelable(Bills.Detail wrapped) {
        detail = wrapped;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(detail, parcel, flags, new IdentityCollection());
    }

    public static void write(Bills.Detail source, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(source);
        // A detail already written in this pass is emitted as just its key, so read finds a single
        // int for it.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(source));
        // This order must match read exactly. Reordering either side shifts every later value.
        parcel.writeString(source.money);
        parcel.writeLong(source.createTime);
        parcel.writeString(source.kb);
        parcel.writeString(source.name);
        parcel.writeString(source.paymentUrl);
        parcel.writeString(source.id);
        parcel.writeInt(source.status);
        parcel.writeString(source.paymentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Bills.Detail getParcel() {
        return detail;
    }

    public static Bills.Detail read(Parcel parcel, IdentityCollection identityCollection) {
        Bills.Detail result;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = (Bills.Detail) identityCollection.get(identity);
        } else {
            // The instance is reserved and stored before its fields are read, then registered
            // under the parcel's key at the end.
            int reservation = identityCollection.reserve();
            Bills.Detail created = new Bills.Detail();
            identityCollection.put(reservation, created);
            created.money = parcel.readString();
            created.createTime = parcel.readLong();
            created.kb = parcel.readString();
            created.name = parcel.readString();
            created.paymentUrl = parcel.readString();
            created.id = parcel.readString();
            created.status = parcel.readInt();
            created.paymentType = parcel.readString();
            result = created;
            identityCollection.put(identity, result);
        }
        return result;
    }
}
