/*
 * Carries a Template through an Android Parcel. writeToParcel writes isFree, templateName, price,
 * previewPicUrl and templateID in that order, and the Parcel constructor reads them back in the
 * same order into a new Template. CREATOR rebuilds the wrapper, and getParcel returns the Template
 * inside it. TemplateList$$Parcelable keeps its own copy of this field order for list items, so
 * adding a field to Template means updating both classes.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class Template$$Parcelable implements Parcelable, ParcelWrapper<Template> {

    private Template template$$0;

    public static final TemplateCreator CREATOR = new TemplateCreator();

    public Template$$Parcelable(android.os.Parcel parcel$$0) {
        template$$0 = new Template();
        // isFree travels as an int; only 1 reads back as true.
        template$$0.isFree = parcel$$0.readInt() == 1;
        template$$0.templateName = parcel$$0.readString();
        template$$0.price = parcel$$0.readInt();
        template$$0.previewPicUrl = parcel$$0.readString();
        template$$0.templateID = parcel$$0.readString();
    }

    /**
     * Holds the given Template by reference, without copying it.
     */
    public Template$$Parcelable(Template template$$0) {
        this.template$$0 = template$$0;
    }

    @Override
    public Template getParcel() {
        return template$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        parcel$$0.writeInt(template$$0.isFree ? 1 : 0);
        parcel$$0.writeString(template$$0.templateName);
        parcel$$0.writeInt(template$$0.price);
        parcel$$0.writeString(template$$0.previewPicUrl);
        parcel$$0.writeString(template$$0.templateID);
    }

    /**
     * The platform uses this creator to rebuild wrappers from a Parcel and to allocate typed
     * arrays of them.
     */
    private static final class TemplateCreator implements Parcelable.Creator<Template$$Parcelable> {
        @Override
        public Template$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new Template$$Parcelable(parcel$$0);
        }

        @Override
        public Template$$Parcelable[] newArray(int size) {
            return new Template$$Parcelable[size];
        }
    }

}
