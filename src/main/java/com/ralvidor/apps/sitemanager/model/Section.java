/*
 * Plain holder for one section entry: a title, an int logo resource id, a url and a needCallback
 * flag.
 */
package com.ralvidor.apps.sitemanager.model;

public class Section extends BaseModel{

    public String title;
    public int logo;
    public String url;
    public boolean needCallback;

    public Section(String title, int logoId, String url, boolean needCallback) {
        this.title = title;
        this.logo = logoId;
        this.url = url;
        this.needCallback = needCallback;
    }
}
