/*
 * Gson and Parceler model of one page of templates: a total count, a total page count, the
 * templates taken from the JSON key "list", and a flag for whether more follow.
 */
package com.ralvidor.sdk.models;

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
