/*
 * Holds one page of templates with the total item and page counts and a flag for further pages,
 * mapped from JSON by Gson.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class TemplateList extends BaseModel {
    @SerializedName("total_num")
    public int totalNum;

    @SerializedName("total_page")
    public int totalPage;

    @SerializedName("list")
    public List<Template> templates;

    @SerializedName("has_more")
    public boolean hasMore;
}
