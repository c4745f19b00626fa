/*
 * A widget's link target, with a factory for a page link that names no page yet and a
 * field-by-field copy.
 */
package com.ralvidor.apps.sitemanager.model;

/**
 * A link target of a widget: linkResType 1 is a URL, 3 a page of the site.
 */
public class LinkItem extends BaseModel {
    public String link;
    public int linkResType;
    public String linkResTypeName;
    public String linkResId;
    public String linkResName;
    public String theme;
    public String title;
    public String text;

    /**
     * A page link (type 3) with the fixed link string below. Id, name and title are empty and text
     * stays null.
     */
    public static LinkItem defaultInstance() {
        LinkItem item = new LinkItem();
        item.linkResType = 3;
        item.linkResTypeName = "页面";
        item.link = ":javascript;";
        item.linkResId = "";
        item.linkResName = "";
        item.theme = "t0";
        item.title = "";
        return item;
    }

    /**
     * Copies all eight fields. The strings are shared, but String is immutable, so changing the
     * copy's fields leaves this item as it was.
     */
    public LinkItem deepCopy() {
        LinkItem copy = new LinkItem();
        copy.link = link;
        copy.linkResType = linkResType;
        copy.linkResTypeName = linkResTypeName;
        copy.linkResId = linkResId;
        copy.linkResName = linkResName;
        copy.theme = theme;
        copy.title = title;
        copy.text = text;
        return copy;
    }
}
