/*
 * Parcels a TemplateList as totalNum, totalPage, the templates list, then hasMore. The list goes
 * out as a length, or -1 for a null list. Each element then gets a marker int, -1 for null and 1
 * otherwise, followed by its five fields written by writeTemplate. The Parcel constructor reverses
 * this using readTemplate. For example, a list [t, null] is written as 2, 1, t's five fields, -1.
 */
package com.ralvidor.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;

@SuppressWarnings("unchecked")
public class TemplateList$$Parcelable implements Parcelable, ParcelWrapper<TemplateList> {

    private TemplateList templateList$$0;

    public static final TemplateListCreator CREATOR = new TemplateListCreator();

    /**
     * The reads below must follow the writes in writeToParcel step for step: two ints, the list
     * block, then the hasMore int.
     */
    public TemplateList$$Parcelable(android.os.Parcel parcel$$0) {
        templateList$$0 = new TemplateList();
        templateList$$0.totalNum = parcel$$0.readInt();
        templateList$$0.totalPage = parcel$$0.readInt();
        {
            int size$$2 = parcel$$0.readInt();
            List<Template> list$$1;
            // A negative size restores a null list. Size 0 gives an empty list, so null and empty
            // stay distinct after the round trip.
            if (size$$2 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new ArrayList<>();
                for (int i$$1 = 0; i$$1 < size$$2; i$$1++)
                {
                    // A -1 marker restores a null element. Any other marker means five template
                    // fields follow and are read in place.
                    list$$1.add(parcel$$0.readInt() == -1 ? null : readTemplate(parcel$$0));
                }
            }
            templateList$$0.templates = list$$1;
        }
        templateList$$0.hasMore = parcel$$0.readInt() == 1;
    }

    public TemplateList$$Parcelable(TemplateList templateList$$0) {
        this.templateList$$0 = templateList$$0;
    }

    @Override
    public TemplateList getParcel() {
        return templateList$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        parcel$$0.writeInt(templateList$$0.totalNum);
        parcel$$0.writeInt(templateList$$0.totalPage);
        // Writes -1 instead of a size so the reader can tell a null list from an empty one.
        if (templateList$$0.templates == null) {
            parcel$$0.writeInt(-1);
        } else {
            parcel$$0.writeInt(templateList$$0.templates.size());
            for (Template template$$1 : templateList$$0.templates) {
                // The per-element marker keeps null entries readable; without it the reader would
                // try to parse the next element's data as fields.
                if (template$$1 == null) {
                    parcel$$0.writeInt(-1);
                } else {
                    parcel$$0.writeInt(1);
                    writeTemplate(template$$1, parcel$$0, flags);
                }
            }
        }
        parcel$$0.writeInt(templateList$$0.hasMore ? 1 : 0);
    }

    private static final class TemplateListCreator implements Parcelable.Creator<TemplateList$$Parcelable> {
        @Override
        public TemplateList$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new TemplateList$$Parcelable(parcel$$0);
        }

        @Override
        public TemplateList$$Parcelable[] newArray(int size) {
            return new TemplateList$$Parcelable[size];
        }
    }

    /**
     * Reads the fields in the order writeTemplate writes them: isFree, templateName, price,
     * previewPicUrl, templateID.
     */
    private static Template readTemplate(android.os.Parcel parcel$$0) {
        Template template$$0 = new Template();
        template$$0.isFree = parcel$$0.readInt() == 1;
        template$$0.templateName = parcel$$0.readString();
        template$$0.price = parcel$$0.readInt();
        template$$0.previewPicUrl = parcel$$0.readString();
        template$$0.templateID = parcel$$0.readString();
        return template$$0;
    }

    /**
     * Writes the same five fields as Template$$Parcelable, in the same order, and must stay in
     * step with readTemplate above.
     */
    private static void writeTemplate(Template template$$2, android.os.Parcel parcel$$1, int flags$$0) {
        parcel$$1.writeInt(template$$2.isFree ? 1 : 0);
        parcel$$1.writeString(template$$2.templateName);
        parcel$$1.writeInt(template$$2.price);
        parcel$$1.writeString(template$$2.previewPicUrl);
        parcel$$1.writeString(template$$2.templateID);
    }

}
