/*
 * Moves a Template across an Android Parcel and keeps object identity within one write or read
 * pass. writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the
 * static write and read. TemplateList$$Parcelable also calls write and read, passing its own
 * shared collection. Each record is an identity key, followed by the five fields only the first
 * time an instance appears.
 */
package com.sohu.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Template$$Parcelable
    implements Parcelable, ParcelWrapper<Template>
{

    private Template template$$0;
    public static final Parcelable.Creator<Template$$Parcelable> CREATOR = new Parcelable.Creator<Template$$Parcelable>() {


                public Template$$Parcelable createFromParcel(Parcel parcel) {
                    // Each unparcel starts with an empty identity collection, so keys never carry
                    // over between separate parcels.
                    return new Template$$Parcelable(Template$$Parcelable.read(parcel, new IdentityCollection()));
                }

                public Template$$Parcelable[] newArray(int size) {
                    return new Template$$Parcelable[size] ;
                }
    }
    ;

    public Template$$Parcelable(Template template$$2) {
        template$$0 = template$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(template$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Template template$$2, Parcel parcel$$0, int flags, IdentityCollection identityCollection$$0) {
        // getKey returns -1 for an instance not yet written in this pass. Otherwise only its key
        // is emitted, so a Template that appears twice is written once and read back as one shared
        // object.
        int identity$$0 = identityCollection$$0 .getKey(template$$2);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        }
         else {
            parcel$$0 .writeInt(identityCollection$$0 .put(template$$2));
            // The field order here must match read exactly: isFree as 1 or 0, then the name,
            // price, preview URL and ID.
            parcel$$0 .writeInt(((template$$2.isFree)?1 :0));
            parcel$$0 .writeString(template$$2.templateName);
            parcel$$0 .writeInt((int) template$$2.price);
            parcel$$0 .writeString(template$$2.previewPicUrl);
            parcel$$0 .writeString(template$$2.templateID);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Template getParcel() {
        return template$$0;
    }

    public static Template read(Parcel parcel$$1, IdentityCollection identityCollection$$1) {
        Template template$$1;
        int identity$$1 = parcel$$1 .readInt();
        // A known key means either an instance that is already rebuilt, which is returned as is,
        // or a slot still reserved while that instance is being built, which is a reference loop
        // and aborts.
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            template$$1 = ((Template) identityCollection$$1 .get(identity$$1));
        }
         else {
            int reservation$$0 = identityCollection$$1 .reserve();
            Template template$$0 = new Template();
            // The instance is registered under a reservation before its fields are read, and under
            // its real key only at the end.
            identityCollection$$1 .put(reservation$$0, template$$0);
            // Any value other than 1 reads back as false.
            template$$0.isFree = ((parcel$$1 .readInt()==1)?true :false);
            template$$0.templateName = parcel$$1 .readString();
            template$$0.price = parcel$$1 .readInt();
            template$$0.previewPicUrl = parcel$$1 .readString();
            template$$0.templateID = parcel$$1 .readString();
            Template template = template$$0;
            identityCollection$$1 .put(identity$$1, template);
            template$$1  = template;
        }
        return template$$1 ;
    }
}
