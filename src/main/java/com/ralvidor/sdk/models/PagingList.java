/*
 * Generic Gson page of results with has_more, total_page and total_num flags. It extends the
 * BaseModel from the apps.sitemanager package, not the one in this package.
 */
package com.ralvidor.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页列表数据
 */
public class PagingList<T> extends com.ralvidor.apps.sitemanager.model.BaseModel {

    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("total_num")
    public int totalNum;
    /**
     * Has no SerializedName, so Gson maps it from the JSON key list.
     */
    public List<T> list;
}
