/*
 * Writes and reads a single CommonStat.DataBean.StatItem through an Android Parcel as a key
 * followed by date, pvSum, count and uvSum. CommonStat$DataBean$$Parcelable calls the static write
 * and read once per list item, passing its own IdentityCollection. The parcel entry points here
 * start a fresh collection for a lone item.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CommonStat$DataBean$StatItem$$Parcelable
    implements Parcelable, ParcelWrapper<CommonStat.DataBean.StatItem>
{

    private CommonStat.DataBean.StatItem statItem$$0;
    public static final Parcelable.Creator<CommonStat$DataBean$StatItem$$Parcelable> CREATOR = new Parcelable.Creator<CommonStat$DataBean$StatItem$$Parcelable>() {


            public CommonStat$DataBean$StatItem$$Parcelable createFromParcel(Parcel parcel$$0) {
                return new CommonStat$DataBean$StatItem$$Parcelable(read(parcel$$0, new IdentityCollection()));
            }

            public CommonStat$DataBean$StatItem$$Parcelable[] newArray(int size) {
                return new CommonStat$DataBean$StatItem$$Parcelable[size] ;
            }

    }
    ;

    public CommonStat$DataBean$StatItem$$Parcelable(CommonStat.DataBean.StatItem statItem$$2) {
        statItem$$0 = statItem$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(statItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(CommonStat.DataBean.StatItem statItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$1){
        // An item already written in this pass produces only its earlier key on the second
        // occurrence, for example when the same object is placed twice in traceId.
        int identityz = identityCollection$$1 .getKey(statItem$$1);
        if (identityz != -1) {
            parcel$$1.writeInt(identityz);
        } else {
            parcel$$1.writeInt(identityCollection$$1 .put(statItem$$1));
            // date goes out as the raw field, not through getDate, so any separators survive the
            // trip. The three ints follow in the order read expects.
            parcel$$1.writeString(statItem$$1 .date);
            parcel$$1.writeInt(statItem$$1 .pvSum);
            parcel$$1.writeInt(statItem$$1 .count);
            parcel$$1.writeInt(statItem$$1 .uvSum);
        }
    }

    public int describeContents() {
        return 0;
    }

    public CommonStat.DataBean.StatItem getParcel() {
        return statItem$$0;
    }

    public static CommonStat.DataBean.StatItem read(Parcel parcel$$3, IdentityCollection identityCollection$$2){
        int identityz = parcel$$3.readInt();
        if (identityCollection$$2 .containsKey(identityz)) {
            if (identityCollection$$2 .isReserved(identityz)) {
                // Thrown when the key matches an instance that is still only reserved, that is,
                // not yet finished.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            } else {
                return ((CommonStat.DataBean.StatItem) identityCollection$$2 .get(identityz));

            }
        } else {
            // The instance is registered under a reserved key before any field is read, then under
            // the parcel key at the end. Later references to that key in the same pass then return
            // this object.
            int reserve$$ = identityCollection$$2 .reserve();
            CommonStat.DataBean.StatItem statItem$$3 = new CommonStat.DataBean.StatItem();
            identityCollection$$2 .put(reserve$$, statItem$$3);
            statItem$$3 .date = parcel$$3.readString();
            statItem$$3 .pvSum = parcel$$3.readInt();
            statItem$$3 .count = parcel$$3.readInt();
            statItem$$3 .uvSum = parcel$$3.readInt();
            CommonStat.DataBean.StatItem statItem$$2 = statItem$$3;
            identityCollection$$2 .put(identityz, statItem$$2);
            return statItem$$2;
        }
    }

}
