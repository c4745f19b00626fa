/*
 * Describes an image component of a post. fastjson fills it from the component's JSON value
 * through the annotated setters, and PostBean picks this type when an entry's eid equals EID. init
 * puts fixed defaults into the link, caption, height and fit fields for a new image, and leaves
 * the image URL and id to be set separately.
 */
package com.sohu.zhan.zhanmanager.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 图片
 */

public class ImageEid18 extends Component {

    /**
     * Element id matched in PostBean's conversion switch and stamped onto the parsed component
     * there.
     */
    public static final int EID = 18;

    private String          mImageURL;      // 图片连接
    private String          mImageId;       // 图片ID
    private String          mAlt;           // 描述
    private String          mLink;          // 链接地址
    private int             mLinkResType;   //0  内链类型 0表示链接 1表示文章
    private int             mLinkResId;     //0  文章ID
    private String          mLinkResName;   // 内链名称 文章标题
    private String          mHeight;        //"auto" 图片高度
    private int             mFit;           //1 适宽度 1 宽度大于窗口进入时适应窗口 0 不使用

    public String getmImageURL() {
        return mImageURL;
    }

    /**
     * The JSON key is "image", so the key and the setter's name differ.
     */
    @JSONField(name = "image")
    public void setmImageURL(String mImageURL) {
        this.mImageURL = mImageURL;
    }

    public String getmImageId() {
        return mImageId;
    }

    @JSONField(name = "image_id")
    public void setmImageId(String mImageId) {
        this.mImageId = mImageId;
    }

    public String getmAlt() {
        return mAlt;
    }

    @JSONField(name = "alt")
    public void setmAlt(String mAlt) {
        this.mAlt = mAlt;
    }

    public String getmLink() {
        return mLink;
    }

    @JSONField(name = "link")
    public void setmLink(String mLink) {
        this.mLink = mLink;
    }

    public int getmLinkResType() {
        return mLinkResType;
    }

    @JSONField(name = "link_res_type")
    public void setmLinkResType(int mLinkResType) {
        this.mLinkResType = mLinkResType;
    }

    public int getmLinkResId() {
        return mLinkResId;
    }

    @JSONField(name = "link_res_id")
    public void setmLinkResId(int mLinkResId) {
        this.mLinkResId = mLinkResId;
    }

    public String getmLinkResName() {
        return mLinkResName;
    }

    @JSONField(name = "link_res_name")
    public void setmLinkResName(String mLinkResName) {
        this.mLinkResName = mLinkResName;
    }

    public String getmHeight() {
        return mHeight;
    }

    @JSONField(name = "height")
    public void setmHeight(String mHeight) {
        this.mHeight = mHeight;
    }

    public int getmFit() {
        return mFit;
    }

    @JSONField(name = "fit")
    public void setmFit(int mFit) {
        this.mFit = mFit;
    }

    @Override
    public String toString() {
        return "ImageEid18{" +
                "mImageURL='" + mImageURL + '\'' +
                ", mImageId=" + mImageId +
                ", mAlt='" + mAlt + '\'' +
                ", mLink='" + mLink + '\'' +
                ", mLinkResType=" + mLinkResType +
                ", mLinkResId=" + mLinkResId +
                ", mLinkResName='" + mLinkResName + '\'' +
                ", mHeight='" + mHeight + '\'' +
                ", mFit=" + mFit +
                '}';
    }

    /**
     * Gives a fresh component its defaults: link type 0 and link id 0 with an empty link name, the
     * fixed link string, height "auto" and fit 1. mImageURL and mImageId are not touched, so
     * values already set there survive the call.
     */
    public void init(){
        mAlt = "图片";
        mLink = "javascript:;";
        mLinkResType = 0;
        mLinkResId = 0;
        mLinkResName = "";
        mHeight = "auto";
        mFit = 1;
    }
}
