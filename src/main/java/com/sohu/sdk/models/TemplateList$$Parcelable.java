/*
 * Moves a TemplateList, with its totals, its more-pages flag and its Templates, across an Android
 * Parcel. writeToParcel and the CREATOR each open a new IdentityCollection. The static write and
 * read pass that same collection down to Template$$Parcelable for every list item, so a Template
 * listed more than once keeps a single identity, both in the parcel and after reading. Each record
 * starts with an identity key, and the fields follow only on an instance's first appearance.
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

public class TemplateList$$Parcelable
    implements Parcelable, ParcelWrapper<TemplateList>
{

    private TemplateList templateList$$0;
    public static final Parcelable.Creator<TemplateList$$Parcelable> CREATOR = new Parcelable.Creator<TemplateList$$Parcelable>() {


                public TemplateList$$Parcelable createFromParcel(Parcel parcel) {
                    return new TemplateList$$Parcelable(TemplateList$$Parcelable.read(parcel, new IdentityCollection()));
                }

                public TemplateList$$Parcelable[] newArray(int size) {
                    return new TemplateList$$Parcelable[size] ;
                }
    }
    ;

    public TemplateList$$Parcelable(TemplateList templateList$$2) {
        templateList$$0 = templateList$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(templateList$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TemplateList templateList$$2, Parcel parcel$$0, int flags, IdentityCollection identityCollection$$0) {
        // -1 means this list has not been written in this pass yet, so a repeat emits only its
        // key.
        int identity$$0 = identityCollection$$0 .getKey(templateList$$2);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        }
         else {
            parcel$$0 .writeInt(identityCollection$$0 .put(templateList$$2));
            parcel$$0 .writeInt((int) templateList$$2.totalNum);
            parcel$$0 .writeInt((int) templateList$$2.totalPage);
            // A null list is encoded as count -1. An empty list writes 0 and reads back as an
            // empty ArrayList, so null and empty stay distinct after the round trip.
            if (templateList$$2.templates == null) {
                parcel$$0 .writeInt(-1);
            }
             else {
                parcel$$0 .writeInt(templateList$$2.templates.size());
                Iterator iterator$$0 = templateList$$2.templates.iterator();
                while (iterator$$0 .hasNext()) {
                    Template template$$0 = ((Template)(iterator$$0 .next()));
                    // Passing the shared collection here lets a repeated Template be written as
                    // only its key the second time.
                    Template$$Parcelable.write(template$$0, parcel$$0 , flags, identityCollection$$0 );
                }
            }
            // hasMore comes after the items, so read must consume every Template record before
            // this flag.
            parcel$$0 .writeInt(((templateList$$2.hasMore)?1 :0));
        }
    }

    public int describeContents() {
        return 0;
    }

    public TemplateList getParcel() {
        return templateList$$0;
    }

    public static TemplateList read(Parcel parcel$$1, IdentityCollection identityCollection$$1) {
        TemplateList templateList$$1;
        int identity$$1 = parcel$$1 .readInt();
        // A reserved key means this list is still being built further up the call, which is a loop
        // and aborts. Otherwise the finished instance is returned.
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            templateList$$1 = ((TemplateList) identityCollection$$1 .get(identity$$1));
        }
         else {
            int reservation$$0 = identityCollection$$1 .reserve();
            TemplateList templateList$$0 = new TemplateList();
            // Registering under the reservation before the items are read marks the list as in
            // progress for any nested lookup.
            identityCollection$$1 .put(reservation$$0, templateList$$0);
            templateList$$0.totalNum = parcel$$1 .readInt();
            templateList$$0.totalPage = parcel$$1 .readInt();
            List<Template> list$$0;
            int int$$0 = parcel$$1 .readInt();
            // Any negative count, as written for a null list, gives null.
            if (int$$0 < 0) {
                list$$0  = null;
            }
             else {
                // Example: a count of 3 presizes the ArrayList to 3 and reads three Template
                // records in a row, each either full fields or a key that points to an earlier
                // record.
                list$$0  = new ArrayList< Template >(int$$0);
                for (int int$$1 = 0; int$$1 < int$$0; int$$1 ++ ) {
                    Template template$$1;
                    template$$1  = Template$$Parcelable.read(parcel$$1 , identityCollection$$1 );
                    list$$0 .add(template$$1);
                }
            }
            templateList$$0.templates = list$$0;
            templateList$$0.hasMore = ((parcel$$1 .readInt()==1)?true :false);
            TemplateList templateList = templateList$$0;
            identityCollection$$1 .put(identity$$1, templateList);
            templateList$$1  = templateList;
        }
        return templateList$$1 ;
    }
}
