/*
 * Gson-mapped navigation settings: four margins and a theme from hyphenated or underscored JSON
 * keys, plus link items read from the key "items".
 */
package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 跟页面相关
 */
public class NavValue extends BaseModel{

    /**
     * 导航外边距
     */
    @SerializedName("margin-top")
    public String marginTop;

    @SerializedName("margin-left")
    public String marginLeft;

    @SerializedName("margin-right")
    public String marginRight;

    @SerializedName("margin-bottom")
    public String marginBottom;

    @SerializedName("nav_theme")
    public String navTheme;

    public List<LinkItem> items;
}
