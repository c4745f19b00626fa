/*
 * Declares the paged template listing, filtered by a namespace.
 */
package com.ralvidor.sdk.services;

import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.TemplateList;

import retrofit.http.GET;
import retrofit.http.Query;

public interface TemplateService {

    /**
     * page and per_page are boxed, so null leaves them out of the query.
     */
    @GET("/mobile-v2/templates/")
    void getTemplateList(
            @Query("namespace") String namespace,
            @Query("page") Integer page,
            @Query("per_page") Integer per_page,
            Callback<TemplateList> callback);
}
