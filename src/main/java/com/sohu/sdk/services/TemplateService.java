/*
 * One asynchronous Retrofit call that lists templates in a namespace. Its boxed page and per_page
 * arguments may be null, which Retrofit omits from the query.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.TemplateList;

import retrofit.http.GET;
import retrofit.http.Query;

public interface TemplateService {

    /** 获取模板列表 **/
	@GET("/mobile-v2/templates/")
    void getTemplateList(@Query("namespace") String namespace, @Query("page") Integer page, @Query("per_page") Integer perPage, Callback<TemplateList> callback);



}
