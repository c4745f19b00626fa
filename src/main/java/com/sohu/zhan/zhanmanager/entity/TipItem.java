/*
 * Serializable content for a tip bar: its text and a link URL, both null until set.
 */
package com.sohu.zhan.zhanmanager.entity;

import java.io.Serializable;

/**
 * 提示条
 */
public class TipItem implements Serializable {
    /**
     * A fixed serialVersionUID lets instances serialized earlier be read back while the fields
     * remain compatible.
     */
    private static final long serialVersionUID = 102L;

    private String tipContent;
    private String tipLinkUrl;

    public String getTipLinkUrl() {
        return tipLinkUrl;
    }

    public void setTipLinkUrl(String tipLinkUrl) {
        this.tipLinkUrl = tipLinkUrl;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }
}
