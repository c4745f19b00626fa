package com.ralvidor.apps.sitemanager.model;

/**
 * One picture of an image widget, with its link and caption.
 */
public class ImageBaseItemValue extends BaseModel {
    public String image;
    public String imageId;
    public String link;
    public String linkResId;
    public String linkResName;
    public int linkResType;
    public boolean showLink;
    public boolean showText;
    public String text;
}
