package com.ralvidor.apps.sitemanager.model;

/**
 * One picture of a multi-image ("picgroup") widget.
 */
public class ImageMultiItemValue extends ImageBaseItemValue {
}
