package com.sohu.zhan.zhanmanager.model;

/**
 * 图片组件 (eid 18) as sent: {image, image_id}; image is a device path until it is uploaded.
 */
public class ImageNewEid18 {

    private String image;
    private String image_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }
}
