/*
 * A generic paged reply with has_more, total_num and total_page. list carries no SerializedName,
 * so Gson matches it by the field name list.
 */
package com.sohu.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagingList<T> extends BaseModel {

	@SerializedName("has_more")
	public boolean hasMore;
	@SerializedName("total_num")
	public int totalNum;
	public List<T> list;
    @SerializedName("total_page")
    public int totalPage;
}
