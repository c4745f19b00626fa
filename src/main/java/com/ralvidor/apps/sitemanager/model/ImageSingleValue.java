/*
 * Fields of the single-image widget: the picture, its id, the link target fields and a showLink
 * flag.
 */
package com.ralvidor.apps.sitemanager.model;

/**
 * The single-image ("pic") widget.
 */
public class ImageSingleValue extends BaseModel {
    public String image;
    public String imageId;
    public String link;
    public String linkResId;
    public String linkResName;
    public int linkResType;
    public boolean showLink;
}
