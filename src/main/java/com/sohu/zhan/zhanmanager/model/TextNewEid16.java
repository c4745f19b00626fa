/*
 * Holds the rich text of a text component, with accessors named after the JSON key richtext.
 */
package com.sohu.zhan.zhanmanager.model;

/**
 * 文本组件 (eid 16) as sent: {richtext}.
 */
public class TextNewEid16 {

    private String richtext;

    public String getRichtext() {
        return richtext;
    }

    public void setRichtext(String richtext) {
        this.richtext = richtext;
    }
}
