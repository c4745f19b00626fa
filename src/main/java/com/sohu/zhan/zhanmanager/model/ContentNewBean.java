package com.sohu.zhan.zhanmanager.model;

/**
 * 新内容: one component of a post being written, sent as {eid, value} where value is the
 * component's own JSON (TextNewEid16, ImageNewEid18).
 */
public class ContentNewBean {

    private int eid;
    private String value;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
