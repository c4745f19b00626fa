/*
 * Writes and reads a Peak through an Android Parcel as a key followed only by peakUrl. The static
 * write and read take a shared IdentityCollection, so a Peak met again in one pass is written as
 * its earlier key and read back as the same instance. writeToParcel and CREATOR each start with a
 * fresh collection.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Peak$$Parcelable
    implements Parcelable, ParcelWrapper<Peak>
{

    private Peak peak$$0;
    public static final Parcelable.Creator<Peak$$Parcelable> CREATOR = new Parcelable.Creator<Peak$$Parcelable>() {


            public Peak$$Parcelable createFromParcel(Parcel parcel$$0) {
                return new Peak$$Parcelable(read(parcel$$0, new IdentityCollection()));
            }

            public Peak$$Parcelable[] newArray(int size) {
                return new Peak$$Parcelable[size] ;
            }

    }
    ;

    public Peak$$Parcelable(Peak peak$$2) {
        peak$$0 = peak$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(peak$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Peak peak$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$1){
        // -1 means the Peak has not yet been written in this pass; any other value is the key
        // assigned earlier.
        int identity = identityCollection$$1 .getKey(peak$$1);
        if (identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identityCollection$$1 .put(peak$$1));
            // peakUrl is the only field sent, so read consumes exactly one string after the key.
            parcel$$1.writeString(peak$$1 .peakUrl);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Peak getParcel() {
        return peak$$0;
    }

    public static Peak read(Parcel parcel$$3, IdentityCollection identityCollection$$2){
        int identity = parcel$$3.readInt();
        if (identityCollection$$2 .containsKey(identity)) {
            if (identityCollection$$2 .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            } else {
                return ((Peak) identityCollection$$2 .get(identity));

            }
        } else {
            // The empty Peak is registered under a reserved key before peakUrl is read, then under
            // the parcel key.
            int reserve$$ = identityCollection$$2 .reserve();
            Peak peak$$3 = new Peak();
            identityCollection$$2 .put(reserve$$, peak$$3);
            peak$$3 .peakUrl = parcel$$3.readString();
            Peak peak$$2 = peak$$3;
            identityCollection$$2 .put(identity, peak$$2);
            return peak$$2;
        }
    }

}
