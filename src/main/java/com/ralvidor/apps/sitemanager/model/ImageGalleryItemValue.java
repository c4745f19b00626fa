package com.ralvidor.apps.sitemanager.model;

/**
 * One picture of a carousel ("focus") widget.
 */
public class ImageGalleryItemValue extends ImageBaseItemValue {
}
