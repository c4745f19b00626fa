/*
 * Builds the forum-management requests: listing, creating, editing and deleting forums, uploading
 * a forum image, and listing topics and users. Every method calls BaseHTTPUtils.addZhanUserAgent
 * first, then fills a RequestParams with the access token held by ZhanAccountManager, the site id
 * and its own fields; lists go out as GET and changes as POST. Image uploads first compress the
 * source file to a cache path derived from mCompressPath and attach the result as the apic part.
 * The Sync variants use BaseHTTPUtils.post_sync and get_sync in place of post and get.
 */
package com.sohu.zhan.zhanmanager.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;
import com.sohu.zhan.zhanmanager.utils.FileUtil;
import com.sohu.zhan.zhanmanager.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ForumNetworkUtils {

    //论坛列表url
    private static final String FORUM_LIST_URL = "mbbs/ajax-forum-list";
    //创建论坛url
    private static final String CREATE_FORUM_URL = "mbbs/ajax-create-forum";

    private static final String MODIFY_FORUM_URL = "mbbs/ajax-edit-forum";
    //删除论坛url
    private static final String DELETE_FORUM_URL = "mbbs/ajax-del-forum";
    //上传图片
    private static final String UPLOAD_IMG_URL = "mbbs/ajax-upload-pic";
    //帖子列表
    private static final String TOPIC_LIST_URL = "mbbs/ajax-topic-list";
    //用户列表
    private static final String USER_LIST_URL = "mbbs/ajax-user-list";

    /**
     * Public string constants, unlike the private form keys; getUsers and getUsersSync pass their
     * role argument through unchanged under the role key.
     */
    public static final String MEMBER = "member";

    public static final String APPLICANT = "applicant";
    public static final String BANNED = "banned";

    private static final String ACCESS_TOKEN  = "access_token";
    private static final String SITE_ID = "site_id";
    private static final String FORUM_NAME = "name";
    private static final String FORUM_LOGO = "avatar";
    private static final String FORUM_OPENNESS = "openness";
    private static final String FORUM_ID = "forum_id";
    private static final String PAGE = "page";
    private static final String PERPAGE = "perpage";

    private static final String APIC = "apic";

    private static final String ROLE = "role";
    /** 图片压缩到本地的路径; each upload compresses into its own file derived from it */
    private static String mCompressPath = FileUtil.getSdcardCacheDir() + File.separator + ".forum_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

    public static void getForums(String siteId, AsyncHttpResponseHandler responseHandler){
        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        BaseHTTPUtils.get(FORUM_LIST_URL, params, responseHandler);
    }

    /**
     * forumOpenness is sent as its decimal string, so 1 becomes openness=1; forumLogoUrl goes
     * under avatar as plain text, not as a file part.
     */
    public static void createForum(String siteId, String forumName,String forumLogoUrl, int forumOpenness, AsyncHttpResponseHandler responseHandler){
        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        params.add(FORUM_NAME, forumName);
        params.add(FORUM_LOGO, forumLogoUrl);
        params.add(FORUM_OPENNESS, String.valueOf(forumOpenness));
        BaseHTTPUtils.post(CREATE_FORUM_URL, params, responseHandler);
    }

    public static void modifyForum(String siteId, String forumId, String forumNewName, String forumLogoUrl, int forumOpenness, AsyncHttpResponseHandler responseHandler){
        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        // forum_id is set with put rather than add; in RequestParams put keeps a single value per
        // key while add appends to a list, and both kinds are sent with the form.
        params.put(FORUM_ID, forumId);
        params.add(FORUM_NAME, forumNewName);
        params.add(FORUM_LOGO, forumLogoUrl);
        params.add(FORUM_OPENNESS, String.valueOf(forumOpenness));

        BaseHTTPUtils.post(MODIFY_FORUM_URL, params, responseHandler);
    }

    public static void deleteForum(String siteId, String forumId, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.add(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);

        BaseHTTPUtils.post(DELETE_FORUM_URL, params, responseHandler);
    }

    /**
     * Compression runs on the caller's thread before the request is queued, so this method does
     * file work even though the upload itself is asynchronous.
     */
    public static void uploadForumImg(String siteId, String forumId, String imgFile, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.put(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);
        File file = FileUtils.compressFile(imgFile, FileUtils.uniquePath(mCompressPath));
        try {
            // RequestParams.put with a File throws FileNotFoundException when the file does not
            // exist; the exception is only printed, and the request below is still posted without
            // the apic part.
            params.put(APIC, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BaseHTTPUtils.post(UPLOAD_IMG_URL, params, responseHandler);
    }

    /**
     * Same form as uploadForumImg, but sent through BaseHTTPUtils.post_sync.
     */
    public static void uploadForumImgSync(String siteId, String forumId, String imgFile, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.put(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);
        File file = FileUtils.compressFile(imgFile, FileUtils.uniquePath(mCompressPath));
        try {
            params.put(APIC, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BaseHTTPUtils.post_sync(UPLOAD_IMG_URL, params, responseHandler);
    }



    /**
     * Paging travels as query parameters on a GET; page 1 with limit 20 appends page=1 and
     * perpage=20 to the URL.
     */
    public static void getTopics(String siteId, String forumId,int page, int limit, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.put(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);
        params.put(PAGE, String.valueOf(page));
        params.put(PERPAGE, String.valueOf(limit));
        BaseHTTPUtils.get(TOPIC_LIST_URL, params, responseHandler);
    }

    public static void getUsers(String siteId, String forumId, String role, int page, int limit, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.put(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);
        params.put(ROLE, role);
        params.put(PAGE, String.valueOf(page));
        params.put(PERPAGE, String.valueOf(limit));
        BaseHTTPUtils.get(USER_LIST_URL, params, responseHandler);
    }


    /**
     * Blocking counterpart of getUsers with identical keys, sent through get_sync.
     */
    public static void getUsersSync(String siteId, String forumId, String role, int page, int limit, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.put(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);
        params.put(ROLE, role);
        params.put(PAGE, String.valueOf(page));
        params.put(PERPAGE, String.valueOf(limit));
        BaseHTTPUtils.get_sync(USER_LIST_URL, params, responseHandler);
    }

    /**
     * Overload that sends no page or perpage keys, so the request carries only token, site, forum
     * and role.
     */
    public static void getUsersSync(String siteId, String forumId, String role, AsyncHttpResponseHandler responseHandler){

        BaseHTTPUtils.addZhanUserAgent();
        RequestParams params = new RequestParams();
        params.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
        params.put(SITE_ID, siteId);
        params.put(FORUM_ID, forumId);
        params.put(ROLE, role);
        BaseHTTPUtils.get_sync(USER_LIST_URL, params, responseHandler);
    }



}
