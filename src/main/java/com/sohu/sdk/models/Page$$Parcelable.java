/*
 * Writes and reads a Page through an Android Parcel as a key followed by publishTime, pageTitle,
 * pageUrl, updateTime and pageId. The static write and read share an IdentityCollection, so a Page
 * reached twice in one pass is stored once and then referred to by key. writeToParcel and CREATOR
 * each start a fresh collection for a top-level Page.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Page$$Parcelable
    implements Parcelable, ParcelWrapper<Page>
{

    private Page page$$0;
    public static final Parcelable.Creator<Page$$Parcelable> CREATOR = new Parcelable.Creator<Page$$Parcelable>() {


            public Page$$Parcelable createFromParcel(Parcel parcel$$0) {
                return new Page$$Parcelable(read(parcel$$0, new IdentityCollection()));
            }

            public Page$$Parcelable[] newArray(int size) {
                return new Page$$Parcelable[size] ;
            }

    }
    ;

    public Page$$Parcelable(Page page$$2) {
        page$$0 = page$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(page$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Page page$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$1){
        int identity = identityCollection$$1 .getKey(page$$1);
        if (identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            parcel$$1.writeInt(identityCollection$$1 .put(page$$1));
            // Two longs and three strings go out in this exact order. read must consume them in
            // the same order, or every later field is misread.
            parcel$$1.writeLong(page$$1 .publishTime);
            parcel$$1.writeString(page$$1 .pageTitle);
            parcel$$1.writeString(page$$1 .pageUrl);
            parcel$$1.writeLong(page$$1 .updateTime);
            parcel$$1.writeString(page$$1 .pageId);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Page getParcel() {
        return page$$0;
    }

    public static Page read(Parcel parcel$$3, IdentityCollection identityCollection$$2){
        int identity = parcel$$3.readInt();
        // A key already in the collection returns the earlier Page without reading any fields. A
        // reserved key means that Page was still being built, and read stops with an exception.
        if (identityCollection$$2 .containsKey(identity)) {
            if (identityCollection$$2 .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            } else {
                return ((Page) identityCollection$$2 .get(identity));

            }
        } else {
            // The Page is registered under a reserved key first, then under the parcel key once
            // all five fields are set.
            int reserve$$ = identityCollection$$2 .reserve();
            Page page$$3 = new Page();
            identityCollection$$2 .put(reserve$$, page$$3);
            page$$3 .publishTime = parcel$$3.readLong();
            page$$3 .pageTitle = parcel$$3.readString();
            page$$3 .pageUrl = parcel$$3.readString();
            page$$3 .updateTime = parcel$$3.readLong();
            page$$3 .pageId = parcel$$3.readString();
            Page page$$2 = page$$3;
            identityCollection$$2 .put(identity, page$$2);
            return page$$2;
        }
    }

}
