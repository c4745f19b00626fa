package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * The button widget: text, link target, icon and style.
 */
public class ButtonValue extends BaseModel {
    public String text;
    public String link;
    public int linkResType;
    public String linkResId;
    public String linkResName;
    public String icon;
    @SerializedName("theme_color")
    public boolean themeColor;
    public String type;
}
