/*
 * Lets a BaseModel travel in an Android Parcel. Each object is written as an int identity key, and
 * since BaseModel has no fields, nothing follows that key. One IdentityCollection is shared across
 * a single write or read, so a repeated object is written once and later referred to by its key.
 * CREATOR rebuilds the wrapper from a parcel, starting with a fresh collection.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BaseModel$$Parcelable implements Parcelable, ParcelWrapper<BaseModel> {

    public static final Creator<BaseModel$$Parcelable> CREATOR = new Creator<BaseModel$$Parcelable>() {
        @Override
        public BaseModel$$Parcelable createFromParcel(Parcel parcel) {
            return new BaseModel$$Parcelable(BaseModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public BaseModel$$Parcelable[] newArray(int size) {
            return new BaseModel$$Parcelable[size];
        }
    };

    private BaseModel baseModel;

    public BaseModel$$Parcelable(BaseModel model) {
        baseModel = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(baseModel, parcel, flags, new IdentityCollection());
    }

    public static void write(BaseModel model, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an object not yet seen in this write. An object already seen is
        // written only as its existing key.
        int identity = identityCollection.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns a new key, which is written so that read can register the object under the
        // same number.
        parcel.writeInt(identityCollection.put(model));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public BaseModel getParcel() {
        return baseModel;
    }

    public static BaseModel read(Parcel parcel, IdentityCollection identityCollection) {
        BaseModel result;
        int identity = parcel.readInt();
        // A key already present means the object was read earlier from this parcel. A reserved key
        // means that object is still being built, which signals an instance loop.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = (BaseModel) identityCollection.get(identity);
        } else {
            // The new instance is stored under both the fresh reservation and the key read from
            // the parcel.
            int reservation = identityCollection.reserve();
            BaseModel created = new BaseModel();
            identityCollection.put(reservation, created);
            identityCollection.put(identity, created);
            result = created;
        }
        return result;
    }
}
