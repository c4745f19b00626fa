package com.sohu.zhan.zhanmanager.entity;

import java.io.Serializable;

/**
 * The splash advert: the picture to show and the page it links to.
 */
public class AD implements Serializable {
    private static final long serialVersionUID = 102L;

    public String photoUrl;
    public String linkUrl;
}
