/*
 * Serializable pair of a banner image URL and the link it opens.
 */
package com.sohu.zhan.zhanmanager.entity;

import java.io.Serializable;

public class BannerItem implements Serializable{
    private static final long serialVersionUID = 101L;

    public BannerItem(String photoUrl, String linkUrl) {
        this.photoUrl = photoUrl;
        this.linkUrl = linkUrl;
    }
    public String photoUrl;
    public String linkUrl;
}
