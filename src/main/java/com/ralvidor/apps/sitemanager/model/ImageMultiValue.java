package com.ralvidor.apps.sitemanager.model;

import java.util.List;

/**
 * The multi-image ("picgroup") widget: columns and pictures.
 */
public class ImageMultiValue extends BaseModel {
    public int cols;
    public List<ImageMultiItemValue> items;
}
