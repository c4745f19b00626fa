/*
 * Gson-mapped settings for a page: flags for background, header and navigation use, background
 * colour, image and image id, and content.
 */
package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

//二级页钱Model
public class PageSetting extends BaseModel {

    /**
     *是否使用背景图片或背景色
     */
    @SerializedName("usebgimage")
    public boolean useBgImage;

    /**
     * 是否使用头部
     */
    @SerializedName("use_header")
    public boolean useHeader;

    /**
     * 是否使用导航
     */
    @SerializedName("use_nav")
    public boolean useNav;


    @SerializedName("bgcolor")
    public String bgColor;

    @SerializedName("bgimage")
    public String bgImage;

    /**
     * bgImage ID
     * !这里的ID和上面容易混用,特别是在解析的时候
     */
    @SerializedName("bgimage_id")
    public String bgImageId;

    @SerializedName("content")
    public String content;

}
