package com.sohu.zhan.zhanmanager.model;

/**
 * The uploaded image as mobile/upload-img returns it under data.img_info.
 */
public class ImageInfo {

    private String image_id;
    private String img_url;

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
