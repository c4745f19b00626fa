/*
 * Retrofit calls for a site's posts: listing published, draft and offline posts page by page, and
 * deleting, taking offline or restoring a single post.
 */
package com.sohu.sdk.services;

import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.Post;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Every call is a POST, yet all arguments travel in the query string rather than in a body. The
 * page size parameter is spelled perpage here, not per_page as in the mobile-v2 endpoints.
 */
public interface PostService {

	/** 获取文章列表 **/
	@POST("/mobile/get-posts-list")
	void list(@Query("site_id") String siteId, @Query("category_id") String categoryId, @Query("page") int page, @Query("perpage") int perpage, Callback<List<Post>> callback);
	
	/** 获取草稿列表 **/
	@POST("/mobile/get-posts-draft-list")
	void listDraft(@Query("site_id") String siteId, @Query("page") int page, @Query("perpage") int perpage, Callback<List<Post>> callback);
	
	/** 获取下线文章列表 **/
	@POST("/mobile/get-posts-offline-list")
	void listOffline(@Query("site_id") String siteId, @Query("page") int page, @Query("perpage") int perpage, Callback<List<Post>> callback);
	
	/** 删除文章 **/
	@POST("/mobile/post-delete")
	void destroy(@Query("post_id") String postId, Callback<Post> callback);
	
	/** 文章下线 **/
	@POST("/mobile/post-offline")
	void takeOffline(@Query("post_id") String postId, Callback<Post> callback);
	
	/** 文章恢复上线 **/
	@POST("/mobile/post-show")
	void show(@Query("post_id") String postId, Callback<Post> callback);
}
