/*
 * Writes and reads a CommonStat.DataBean through an Android Parcel; its only field is the traceId
 * list of StatItem values. The list goes out as a count followed by each item, written through
 * CommonStat$DataBean$StatItem$$Parcelable. The same IdentityCollection is passed down, so an item
 * repeated in the list is written once and then as a key. CommonStat$$Parcelable calls the static
 * write and read directly for its data field. writeToParcel and CREATOR are the entry points when
 * a DataBean is parcelled on its own.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CommonStat$DataBean$$Parcelable
    implements Parcelable, ParcelWrapper<CommonStat.DataBean>
{

    private CommonStat.DataBean dataBean$$0;
    public static final Parcelable.Creator<CommonStat$DataBean$$Parcelable> CREATOR = new Parcelable.Creator<CommonStat$DataBean$$Parcelable>() {


            public CommonStat$DataBean$$Parcelable createFromParcel(Parcel parcel$$0) {
                return new CommonStat$DataBean$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
            }

            public CommonStat$DataBean$$Parcelable[] newArray(int size) {
                return new CommonStat$DataBean$$Parcelable[size] ;
            }

    }
    ;

    public CommonStat$DataBean$$Parcelable(CommonStat.DataBean dataBean$$2) {
        dataBean$$0 = dataBean$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(dataBean$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(CommonStat.DataBean dataBean$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$1){
        int identityz = identityCollection$$1 .getKey(dataBean$$1);
        if (identityz != -1) {
            parcel$$1.writeInt(identityz);
        } else {
            parcel$$1.writeInt(identityCollection$$1 .put(dataBean$$1));
            // A null list is marked with a count of -1. This keeps it apart from an empty list,
            // which writes 0 and no items.
            if (dataBean$$1 .traceId == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(dataBean$$1 .traceId.size());
                // Items are written in list order, and read rebuilds them in the same order.
                for (CommonStat.DataBean.StatItem statItem$$0 : dataBean$$1 .traceId)
                    CommonStat$DataBean$StatItem$$Parcelable.write(statItem$$0, parcel$$1, flags$$0, identityCollection$$1);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public CommonStat.DataBean getParcel() {
        return dataBean$$0;
    }

    public static CommonStat.DataBean read(Parcel parcel$$4, IdentityCollection identityCollection$$3){
        // The first int is the object key that write put out. A key already seen returns the
        // cached instance and reads nothing more.
        int identityz = parcel$$4.readInt();
        if (identityCollection$$3 .containsKey(identityz)) {
            if (identityCollection$$3 .isReserved(identityz)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            } else {
                return ((CommonStat.DataBean) identityCollection$$3 .get(identityz));

            }
        } else {
            int reserve$$ = identityCollection$$3 .reserve();
            CommonStat.DataBean dataBean$$3 = new CommonStat.DataBean();
            identityCollection$$3 .put(reserve$$, dataBean$$3);
            int int$$ = parcel$$4.readInt();
            ArrayList<CommonStat.DataBean.StatItem> list$$0;
            // Any negative count, such as the -1 written for null, restores traceId as null. A
            // count of 0 gives an empty list, and a count of 3 reads exactly three items.
            if (int$$ < 0) {
                list$$0 = null;
            } else {
                // The list is sized to the count read, so adding the items does not make it grow.
                list$$0 = new ArrayList<CommonStat.DataBean.StatItem>(int$$);
                for (int int$$1 = 0; (int$$1 < int$$); int$$1 ++ ) {
                    com.sohu.sdk.models.CommonStat.DataBean.StatItem statItem$$1 = CommonStat$DataBean$StatItem$$Parcelable.read(parcel$$4, identityCollection$$3);
                    list$$0 .add(statItem$$1);
                }
            }
            dataBean$$3 .traceId = list$$0;
            CommonStat.DataBean dataBean$$2 = dataBean$$3;
            identityCollection$$3 .put(identityz, dataBean$$2);
            return dataBean$$2;
        }
    }

}
