/*
 * Models the heading component with ID 32. Its fields, JSON keys and defaults match the plain text
 * component TextEid16; only the EID constant and the toString label differ.
 */
package com.sohu.zhan.zhanmanager.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 标题组件
 */

public class TextEid32 extends Component {

    // 标题组件的EID
    public static final int EID = 32;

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
        return "TextEid32{" +
                "mRichText='" + mRichText + '\'' +
                ", mAlign='" + mAlign + '\'' +
                ", mBackground='" + mBackground + '\'' +
                '}';
    }

    /**
     * Calling this after parsing replaces the alignment and background from JSON with centered and
     * empty. The rich text is not reset.
     */
    public void init() {
        // 添加默认的文字居中样式
        mAlign = "center";

        // 默认背景为空
        mBackground = "";
    }

}
