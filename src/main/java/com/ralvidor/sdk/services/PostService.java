/*
 * Declares post listing and single-post actions on the older /mobile/ endpoints. Every call is a
 * POST whose inputs travel only as query parameters, with no body.
 */
package com.ralvidor.sdk.services;

import com.ralvidor.sdk.core.Callback;
import com.ralvidor.sdk.models.Post;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Query;

public interface PostService {

    /**
     * Paging uses the "perpage" name here, unlike the per_page of the mobile-v2 services.
     */
    @POST("/mobile/get-posts-list")
    void list(@Query("site_id") String siteId,
              @Query("category_id") String categoryId,
              @Query("page") int page,
              @Query("perpage") int perpage,
              Callback<List<Post>> callback);

    /**
     * Same paging parameters as list but without a category filter.
     */
    @POST("/mobile/get-posts-draft-list")
    void listDraft(@Query("site_id") String siteId,
                   @Query("page") int page,
                   @Query("perpage") int perpage,
                   Callback<List<Post>> callback);

    /**
     * Lists the posts taken offline, paged the same way as drafts.
     */
    @POST("/mobile/get-posts-offline-list")
    void listOffline(@Query("site_id") String siteId,
                     @Query("page") int page,
                     @Query("perpage") int perpage,
                     Callback<List<Post>> callback);

    /**
     * Each single-post action sends only the post id and parses the reply into a Post.
     */
    @POST("/mobile/post-delete")
    void destroy(@Query("post_id") String postId, Callback<Post> callback);

    @POST("/mobile/post-offline")
    void takeOffline(@Query("post_id") String postId, Callback<Post> callback);

    /**
     * Posts the id to the show path, the counterpart of the offline call above.
     */
    @POST("/mobile/post-show")
    void show(@Query("post_id") String postId, Callback<Post> callback);
}
