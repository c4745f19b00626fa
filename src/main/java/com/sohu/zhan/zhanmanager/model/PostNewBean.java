/*
 * Collects the title, site, category, publish flag and content items for a new page, building the
 * content list on demand. It has no JSON annotations, and its field names are already in key
 * style.
 */
package com.sohu.zhan.zhanmanager.model;

import java.util.ArrayList;

public class PostNewBean {
    private String post_title = null;
    private String site_id    = null;
    private String category_id = null;
    /**
     * Defaults to "1", so a page is marked published unless setIs_published changes it.
     */
    private String is_published = "1";
    private ArrayList<ContentNewBean> content = null;

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getIs_published() {
        return is_published;
    }

    public void setIs_published(String is_published) {
        this.is_published = is_published;
    }

    public ArrayList<ContentNewBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<ContentNewBean> content) {
        this.content = content;
    }

    /**
     * Creates the list lazily on the first add, so getContent stays null until something is added
     * or set. setContent stores the caller's list itself, so later adds also change that list.
     */
    public void addContent(ContentNewBean item) {
        if (content == null)
            content = new ArrayList<>();
        content.add(item);
    }

    public void addContent(ArrayList<ContentNewBean> list) {
        if (content == null)
            content = new ArrayList<>();
        content.addAll(list);
    }
}
