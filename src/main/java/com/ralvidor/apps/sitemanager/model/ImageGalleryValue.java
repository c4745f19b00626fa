package com.ralvidor.apps.sitemanager.model;

import java.util.List;

/**
 * The carousel ("focus") widget: height as a percentage of the width, autoplay, the pictures.
 */
public class ImageGalleryValue extends BaseModel {
    public String heightPercent;
    public boolean automove;
    public List<ImageGalleryItemValue> items;
}
