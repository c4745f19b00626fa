/*
 * Gson and Parceler model of one template: an ID, a preview image URL, a name, an integer price
 * and a free flag. The fields have no defaults, so unset Strings stay null. The no-arg constructor
 * lets the parcel wrappers create an empty Template and fill it field by field.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Template extends BaseModel {
    // 模板标识
    @SerializedName("template_id")
    public String templateID;

    // 预览图地址
    @SerializedName("preview_pic_url")
    public String previewPicUrl;

    // 模板名称
    @SerializedName("template_name")
    public String templateName;

    // 模板价格
    @SerializedName("price")
    public int price;

    // 是否是免费模板，是则为true
    @SerializedName("is_free")
    public boolean isFree;

    public Template(String templateID, String previewPicUrl, String templateName, int price,
                    boolean isFree) {
        this.templateID = templateID;
        this.previewPicUrl = previewPicUrl;
        this.templateName = templateName;
        this.price = price;
        this.isFree = isFree;
    }

    public Template() {

    }
}
