/*
 * Turns an Invoice into Parcel data and back for Android's Parcelable mechanism. write and read
 * share one layout: an identity int, then, only the first time an instance appears, type and the
 * ten text fields in a fixed order. Any change to the order in one method must be made in the
 * other. Each top-level call uses its own IdentityCollection, which maps instances to keys, so an
 * instance already handled in that call travels as its key alone and is read back as the same
 * object.
 */
package com.ralvidor.apps.sitemanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps Invoice, in the form Parceler generates for a @Parcel class: the identity key, then type
 * and the invoice's text fields in declaration order.
 */
public class Invoice$$Parcelable
    implements Parcelable, ParcelWrapper<Invoice>
{

    private Invoice invoice$$0;
    /**
     * Each top-level read starts with a fresh IdentityCollection, just as writeToParcel does for
     * each write.
     */
    public static final Parcelable.Creator<Invoice$$Parcelable> CREATOR = new Parcelable.Creator<Invoice$$Parcelable>() {

            public Invoice$$Parcelable createFromParcel(Parcel parcel$$0) {
                return new Invoice$$Parcelable(read(parcel$$0, new IdentityCollection()));
            }

            public Invoice$$Parcelable[] newArray(int size) {
                return new Invoice$$Parcelable[size] ;
            }

    }
    ;

    public Invoice$$Parcelable(Invoice invoice$$2) {
        invoice$$0 = invoice$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(invoice$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Invoice invoice$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$1){
        // getKey gives -1 for an instance not yet written in this call.
        int identity = identityCollection$$1 .getKey(invoice$$1);
        if (identity != -1) {
            parcel$$1.writeInt(identity);
        } else {
            // put registers the instance and returns its new key. The key is written ahead of the
            // fields so that read can file the object under the same number.
            parcel$$1.writeInt(identityCollection$$1 .put(invoice$$1));
            parcel$$1.writeInt(invoice$$1 .type);
            parcel$$1.writeString(invoice$$1 .invoiceTitle);
            parcel$$1.writeString(invoice$$1 .receiver);
            parcel$$1.writeString(invoice$$1 .phone);
            parcel$$1.writeString(invoice$$1 .postCode);
            parcel$$1.writeString(invoice$$1 .mailAddress);
            parcel$$1.writeString(invoice$$1 .invoiceNo);
            parcel$$1.writeString(invoice$$1 .depositBank);
            parcel$$1.writeString(invoice$$1 .cardNo);
            parcel$$1.writeString(invoice$$1 .taxRegisterImg);
            parcel$$1.writeString(invoice$$1 .taxPersonImg);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Invoice getParcel() {
        return invoice$$0;
    }

    public static Invoice read(Parcel parcel$$3, IdentityCollection identityCollection$$2){
        int identity = parcel$$3.readInt();
        // A key already present either belongs to an object that is still being built (reserved),
        // which is an error, or to one already read, which is returned as it is.
        if (identityCollection$$2 .containsKey(identity)) {
            if (identityCollection$$2 .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((Invoice) identityCollection$$2 .get(identity));
            }
        } else {
            Invoice invoice$$4;
            // A slot is reserved and filled with the new instance before its fields are read. The
            // instance is then stored again under the key read from the parcel, so later
            // references to that key return this object.
            int reservation$$0 = identityCollection$$2 .reserve();
            invoice$$4 = new Invoice();
            identityCollection$$2 .put(reservation$$0, invoice$$4);
            invoice$$4 .type = parcel$$3.readInt();
            invoice$$4 .invoiceTitle = parcel$$3.readString();
            invoice$$4 .receiver = parcel$$3.readString();
            invoice$$4 .phone = parcel$$3.readString();
            invoice$$4 .postCode = parcel$$3.readString();
            invoice$$4 .mailAddress = parcel$$3.readString();
            invoice$$4 .invoiceNo = parcel$$3.readString();
            invoice$$4 .depositBank = parcel$$3.readString();
            invoice$$4 .cardNo = parcel$$3.readString();
            invoice$$4 .taxRegisterImg = parcel$$3.readString();
            invoice$$4 .taxPersonImg = parcel$$3.readString();
            Invoice invoice$$3 = invoice$$4;
            identityCollection$$2 .put(identity, invoice$$3);
            return invoice$$3;
        }
    }

}
