/*
 * Binds the upload answer, with ret and msg as status and data as payload. The two shortcut
 * getters reach through data into img_info.
 */
package com.sohu.zhan.zhanmanager.model;

/**
 * The answer of mobile/upload-img: {ret, msg, data: {img_info: {...}}}.
 */
public class UploadReturnBean {

    private int ret;
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Throws NullPointerException when data or its img_info is missing, so callers check ret or
     * getData first.
     */
    public String getImageUrl() {
        return data.getImg_info().getImg_url();
    }

    public String getImageId() {
        return data.getImg_info().getImage_id();
    }
}
