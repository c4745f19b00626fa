/*
 * Gson model for an article, holding its title, category name, content and site name from the
 * post_* keys. Content is private and the other fields are public.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * 文章数据模型
 */

public class Post {

    @SerializedName("post_title")
    public String title;
    @SerializedName("post_category_name")
    public String categoryName;
    @SerializedName("post_content")
    private String content;
    @SerializedName("post_site_name")
    public String siteName;

}
