/*
 * Keeps the details of one uploaded image: its id, name, URL, size, upload time and the site it
 * belongs to, each behind a plain getter and setter pair. The fields and accessors keep the
 * answer's snake_case keys, underscores included, so renaming a field or accessor changes which
 * key it binds to.
 */
package com.sohu.zhan.zhanmanager.model;

/**
 * An uploaded image as the upload answer describes it ("img_info"); unannotated, so fastjson
 * binds it by property name.
 */
public class ImageInfo {

    private String image_id;
    private String img_name;
    private String img_url;
    private long img_size;
    /**
     * Kept as the text the answer sent; nothing here parses it into a date.
     */
    private String upload_time;
    private String site_id;
    private String site_name;

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public long getImg_size() {
        return img_size;
    }

    public void setImg_size(long img_size) {
        this.img_size = img_size;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }
}
