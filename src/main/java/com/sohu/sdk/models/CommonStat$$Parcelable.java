/*
 * Wraps a CommonStat so it can cross an Android Parcel, moving msg, code and the nested data in
 * one fixed order. The static write and read do the work. They take an IdentityCollection so that
 * an object reached twice is written once and later referred to by its key. They pass that same
 * collection to CommonStat$DataBean$$Parcelable, which passes it on to the item wrapper.
 * writeToParcel and CREATOR each start a fresh collection, so sharing only spans one top-level
 * write or read.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CommonStat$$Parcelable
    implements Parcelable, ParcelWrapper<CommonStat>
{

    private CommonStat commonStat$$0;
    /**
     * Android calls this to rebuild wrappers, and each rebuild gets its own empty
     * IdentityCollection.
     */
    public static final Parcelable.Creator<CommonStat$$Parcelable> CREATOR = new Parcelable.Creator<CommonStat$$Parcelable>() {


            public CommonStat$$Parcelable createFromParcel(Parcel parcel$$0) {
                return new CommonStat$$Parcelable(read(parcel$$0, new IdentityCollection()));
            }

            public CommonStat$$Parcelable[] newArray(int size) {
                return new CommonStat$$Parcelable[size] ;
            }

    }
    ;

    public CommonStat$$Parcelable(CommonStat commonStat$$2) {
        commonStat$$0 = commonStat$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(commonStat$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(CommonStat commonStat$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$1){
        // getKey gives -1 for an object not yet written in this pass. For any other value only
        // that earlier key is written, and no fields follow.
        int identity = identityCollection$$1 .getKey(commonStat$$1);
        if (identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identityCollection$$1 .put(commonStat$$1));
            // The field order here must match read below: msg, code, then data.
            parcel$$1.writeString(commonStat$$1 .msg);
            parcel$$1.writeInt(commonStat$$1 .code);
            CommonStat$DataBean$$Parcelable.write(commonStat$$1 .data, parcel$$1, flags$$0, identityCollection$$1);
        }
    }

    public int describeContents() {
        return 0;
    }

    public CommonStat getParcel() {
        return commonStat$$0;
    }

    public static CommonStat read(Parcel parcel$$3, IdentityCollection identityCollection$$2){
        int identity = parcel$$3.readInt();
        if (identityCollection$$2 .containsKey(identity)) {
            if (identityCollection$$2 .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            } else {
                return ((CommonStat) identityCollection$$2 .get(identity));

            }
        } else {
            // The new instance is put under a reserved key before its fields, including data, are
            // read. It is put under the id from the parcel only once it is complete.
            int reserve$$ = identityCollection$$2 .reserve();
            CommonStat commonStat$$3 = new CommonStat();
            identityCollection$$2 .put(reserve$$, commonStat$$3);
            commonStat$$3 .msg = parcel$$3.readString();
            commonStat$$3 .code = parcel$$3.readInt();
            com.sohu.sdk.models.CommonStat.DataBean dataBean$$0 = CommonStat$DataBean$$Parcelable.read(parcel$$3, identityCollection$$2);
            commonStat$$3 .data = dataBean$$0;
            CommonStat commonStat$$2 = commonStat$$3;
            identityCollection$$2 .put(identity, commonStat$$2);
            return commonStat$$2;
        }
    }

}
