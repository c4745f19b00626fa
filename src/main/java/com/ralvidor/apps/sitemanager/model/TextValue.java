/*
 * Gson-mapped data for a text widget: rich text plus four margins from hyphenated keys. align is
 * package-private, and Gson maps it from "align".
 */
package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * 文字Widget Data
 */
public class TextValue extends BaseModel {

    /**
     * 富文本内容
     */
    public String richtext;

    @SerializedName("margin-top")
    public String mariginTop;

    @SerializedName("margin-bottom")
    public String marginBottom;

    @SerializedName("margin-left")
    public String marginLeft;

    @SerializedName("margin-right")
    public String mariginRight;

    String align;
}
