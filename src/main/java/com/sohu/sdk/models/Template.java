/*
 * Holds one template's ID, preview picture URL, name, integer price and free flag. Gson maps the
 * snake_case JSON keys to these fields, and @Parcel marks the class for parcelling.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Template extends BaseModel {
    @SerializedName("template_id")
    public String templateID;

    @SerializedName("preview_pic_url")
    public String previewPicUrl;

    @SerializedName("template_name")
    public String templateName;

    @SerializedName("price")
    public int price;

    @SerializedName("is_free")
    public boolean isFree;

    /**
     * Template$$Parcelable.read builds the object through this constructor and assigns the fields
     * afterwards.
     */
    public Template() {
    }

    public Template(String templateID, String previewPicUrl, String templateName, int price, boolean isFree) {
        this.templateID = templateID;
        this.previewPicUrl = previewPicUrl;
        this.templateName = templateName;
        this.price = price;
        this.isFree = isFree;
    }

}
