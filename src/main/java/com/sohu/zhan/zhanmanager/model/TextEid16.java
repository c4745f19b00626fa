/*
 * Models the plain text component with component ID 16. It holds rich text, alignment and
 * background strings, which fastjson fills from the richtext, align and background keys.
 */
package com.sohu.zhan.zhanmanager.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Description : 纯文本组件
 */

public class TextEid16 extends Component {

    // 纯文本组件ID
    public static final int EID = 16;
    private String mRichText;
    private String mAlign;
    private String mBackground;

    public String getmRichText() {
        return mRichText;
    }

    @JSONField(name = "richtext")
    public void setmRichText(String mRichText) {
        this.mRichText = mRichText;
    }

    public String getmAlign() {
        return mAlign;
    }

    @JSONField(name = "align")
    public void setmAlign(String mAlign) {
        this.mAlign = mAlign;
    }

    public String getmBackground() {
        return mBackground;
    }

    @JSONField(name = "background")
    public void setmBackground(String mBackground) {
        this.mBackground = mBackground;
    }

    @Override
    public String toString() {
        return "TextEid16{" +
                "mRichText='" + mRichText + '\'' +
                ", mAlign='" + mAlign + '\'' +
                ", mBackground='" + mBackground + '\'' +
                '}';
    }

    /**
     * Sets centered alignment and an empty background and leaves mRichText untouched, so it stays
     * null unless set. Any alignment or background read from JSON earlier is overwritten.
     */
    public void init() {
        // 添加默认的文字居中样式
        mAlign = "center";

        // 默认背景为空
        mBackground = "";
    }

}
