/*
 * Plain Gson model of a post carrying site name, category name, title and content, the content
 * field being private.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

public class Post {
    @SerializedName("post_site_name")
    public String siteName;

    @SerializedName("post_category_name")
    public String categoryName;

    @SerializedName("post_title")
    public String title;

    @SerializedName("post_content")
    private String content;
}
