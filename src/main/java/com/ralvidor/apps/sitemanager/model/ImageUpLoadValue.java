/*
 * An uploaded site image's id, name, image, size and creation time.
 */
package com.ralvidor.apps.sitemanager.model;

/**
 * 上传后的站点图片
 */
public class ImageUpLoadValue extends BaseModel {
    public String imageId;
    public String imageName;
    public String image;
    public long imageSize;
    public long createTime;
}
