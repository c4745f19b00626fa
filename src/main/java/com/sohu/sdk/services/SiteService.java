/*
 * Retrofit endpoints for managing sites and their pages: creating, deleting, listing, renaming,
 * publishing and taking sites offline, plus listing and republishing pages, personal verification,
 * balance and statistics. All but the two-argument getSiteStat deliver results through a callback;
 * that one returns its SiteStat directly and so blocks the caller.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.OauthCode;
import com.sohu.sdk.models.Page;
import com.sohu.sdk.models.PagingList;
import com.sohu.sdk.models.ResponseWrapper;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.SiteStat;

import java.util.List;

import retrofit.client.Response;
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

	/** 创建站点 **/
	@FormUrlEncoded
	@POST("/mobile-v2/sites/")
	void newSite(@Field("site_name") String siteName, @Field("site_domain") String domain, @Field("tpl_site_id") String tplId, Callback<Site> callback);
	
	/** 删除站点 **/
	@DELETE("/mobile-v2/sites/{site_id}")
	void delete(@Path("site_id") String siteId, Callback<Object> callback);
	
	/** 获取站点列表 **/
	@GET("/mobile-v2/sites/")
	void getSiteList(@Query("page") Integer page, @Query("per_page") Integer perPage, Callback<PagingList<Site>> callback);

	/** 获取站点列表 **/
	@GET("/mobile-v2/sites/")
	void getSiteList(@Query("page") Integer page, Callback<PagingList<Site>> callback);
	
	/** 获取站点列表 **/
	@GET("/mobile-v2/sites/ ")
	void getSiteList(Callback<PagingList<Site>> callback);

	/** 更新站点信息 **/
	@FormUrlEncoded
	@PUT("/mobile-v2/sites/{site_id}")
	void update(@Path("site_id") String siteId, @Field("site_name") String siteName, @Field("domain") String domain, @Field("logo_url") String logoUrl, Callback<Object> callback);
	
	/** 发布站点 **/
	@PUT("/mobile-v2/sites/{site_id}/publish")
	void publish(@Path("site_id") String siteId, @Body String body, Callback<Object> callback);
	
	/** 下线站点 **/
	@PUT("/mobile-v2/sites/{site_id}/offline")
	void offline(@Path("site_id") String siteId, @Body String body, Callback<Object> callback);
	
	/** 发布页面 **/
	@FormUrlEncoded
	@PUT("/mobile-v2/pages/{page_id}/publish")
	void refreshPage(@Path("page_id") String pageId, @Field("nonce") String lunch, Callback<Object> callback);
	
	/** 获取分页信息 **/
	@GET("/mobile-v2/pages/")
	void getPageList(@Query("site_id") String siteId, Callback<PagingList<Page>> callback);
	
	/** 获取分页信息 **/
	@GET("/mobile-v2/pages/")
	void getPageList(@Query("site_id") String siteId, @Query("page") int page, @Query("per_page") int per, Callback<PagingList<Page>> callback);

	/** 获取AuthCode **/
	@GET("/mobile-v2/users/{user_id}/login-authcode")
	void getAuthCode(@Path("user_id") long userId, Callback<OauthCode> callback);
	
	/** 个人认证 **/
	@FormUrlEncoded
	@POST("/mobile-v2/sites/{site_id}/person-verify")
	void registerPersonInfo(@Path("site_id") String siteId, @Field("name") String name, @Field("identity_num") String idendiyNum, @Field("qq_num") String QQnum, Callback<Object> callback);

    /** 获取站点余额 **/
    @GET("/mobile-v2/sites/{site_id}/balance")
    void getSiteBalance(@Path("site_id") String siteId, Callback<Response> callback);

    /**
     * Synchronous call that blocks the calling thread until the parsed SiteStat is returned. The
     * string passed as its second argument is sent as the stat_type query value.
     */
    @GET("/mobile-v2/sites/{site_id}/stat")
    SiteStat getSiteStat(@Path("site_id") String siteId, @Query("stat_type") String beginTime);

    /** 更新页面设置 **/
    @FormUrlEncoded
    @PUT("/mobile-v2/pages/{page_id}/settings")
    void updatePageSetting(@Path("page_id") String pageId, @Field("use_header") boolean use_header, @Field("use_nav") boolean use_nav, Callback<Object> callback);
}
