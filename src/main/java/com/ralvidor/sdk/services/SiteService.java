/*
 * Retrofit declarations for site and page management: listing, stats, creation, edits, publishing
 * state, identity verification, login auth codes and page settings. Old /mobile/ and newer
 * /mobile-v2/ paths are mixed, and their paging names differ ("perpage" against "per_page"). Every
 * method is asynchronous through the SDK's Callback.
 */
package com.ralvidor.sdk.services;

import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.OauthCode;
import com.ralvidor.sdk.models.Page;
import com.ralvidor.sdk.models.PagingList;
import com.ralvidor.sdk.models.ResponseWrapper;
import com.ralvidor.sdk.models.Site;
import com.ralvidor.sdk.models.SiteStat;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SiteService {

    /**
     * Older endpoint whose result comes wrapped in a ResponseWrapper rather than a PagingList.
     */
    @POST("/mobile/mysite")
    void list(@Query("page") int page, @Query("perpage") int perpage,
              Callback<ResponseWrapper<List<Site>>> callback);

    /**
     * statType is passed through as a string and not checked on the client.
     */
    @GET("/mobile-v2/sites/{site_id}/stat")
    void getSiteStat(@Path("site_id") String siteId, @Query("stat_type") String statType,
                     Callback<SiteStat> callback);

    @DELETE("/mobile-v2/sites/{site_id}")
    void delete(@Path("site_id") String siteId, Callback<Object> callback);

    /**
     * Retrofit omits null form fields, so passing null for a name, domain or logo leaves that
     * field out of the request.
     */
    @FormUrlEncoded
    @PUT("/mobile-v2/sites/{site_id}")
    void update(@Path("site_id") String siteId, @Field("site_name") String siteName,
                @Field("domain") String domainName, @Field("logo_url") String logoUrl,
                Callback<Object> callback);

    /**
     * The String body is handed to the adapter's converter, so its encoding depends on the
     * converter in use.
     */
    @PUT("/mobile-v2/sites/{site_id}/offline")
    void offline(@Path("site_id") String siteId, @Body String body, Callback<Object> callback);

    /**
     * Mirrors offline with the same path shape and body handling.
     */
    @PUT("/mobile-v2/sites/{site_id}/publish")
    void publish(@Path("site_id") String siteId, @Body String body, Callback<Object> callback);

    /**
     * The user id is a long here, while the site and page methods take String ids.
     */
    @GET("/mobile-v2/users/{user_id}/login-authcode")
    void getAuthCode(@Path("user_id") long userId, Callback<OauthCode> callback);

    /**
     * Sends no paging parameters, leaving page size to the server.
     */
    @GET("/mobile-v2/sites/")
    void getSiteList(Callback<PagingList<Site>> callback);

    /**
     * Boxed Integers let callers pass null; Retrofit drops null query values, so null for both
     * gives the same request as the overload above.
     */
    @GET("/mobile-v2/sites/")
    void getSiteList(@Query("page") Integer page, @Query("per_page") Integer perpage, Callback<PagingList<Site>> callback);

    /**
     * Creates a site from a template site id; the created Site is returned to the callback.
     */
    @FormUrlEncoded
    @POST("/mobile-v2/sites/")
    void newSite(@Field("site_name") String site_name, @Field("site_domain") String site_domain,
                 @Field("tpl_site_id") String tpl_site_id,
                 Callback<Site> callback);

    /**
     * Sends the owner's name, identity number and QQ number as form fields for that site.
     */
    @FormUrlEncoded
    @POST("/mobile-v2/sites/{site_id}/person-verify")
    void registerPersonInfo(@Path("site_id") String site_id, @Field("name") String name,
                            @Field("identity_num") String identity_num, @Field("qq_num") String qq_num,
                            Callback<Object> callback);

    /**
     * Lists a site's pages without paging parameters; the site id is a query value, not a path
     * segment.
     */
    @GET("/mobile-v2/pages/")
    void getPageList(@Query("site_id") String site_id, Callback<PagingList<Page>> callback);

    /**
     * Primitive ints mean page and per_page are always sent, unlike the Integer overload of
     * getSiteList.
     */
    @GET("/mobile-v2/pages/")
    void getPageList(@Query("site_id") String site_id, @Query("page") int page,
                     @Query("per_page") int per_page, Callback<PagingList<Page>> callback);

    /**
     * Booleans are form-encoded as text; both flags are always sent.
     */
    @FormUrlEncoded
    @PUT("/mobile-v2/pages/{page_id}/settings")
    void updatePageSetting(@Path("page_id") String page_id, @Field("use_header") boolean use_header,
                           @Field("use_nav") boolean use_nav, Callback<Object> callback);

    /**
     * The nonce field is passed through unchanged by the client.
     */
    @FormUrlEncoded
    @PUT("/mobile-v2/pages/{page_id}/publish")
    void refreshPage(@Path("page_id") String page_id, @Field("nonce") String nonce,
                     Callback<Object> callback);
}
