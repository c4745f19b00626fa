/*
 * Uploads an image for a site after compressing the source file into a cache file. upload and
 * uploadAsync set the same parameters and compress in the same way, and differ only in the
 * BaseHTTPUtils method that sends the request. When compression returns null, no request is made.
 * Instead the handler's onFailure is called at once with status 0 and a FileNotFoundException
 * naming the source path.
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

public class UploadNetworkUtils {
	
	public static final String STUFF_UPLOAD_URL = "mobile/upload-img";
	private static final String SITE_ID = "site_id";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String IMG_NAME = "img_name";
	private static final String FILE = "file";
	/**
	 * The base path is fixed once when the class loads; each upload derives its own file from it.
	 */
	private static String mCompressPath = FileUtil.getSdcardCacheDir() + File.separator + ".site_" +new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

	public static void upload(String site_id, String img_name, String file_path, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.put(SITE_ID, site_id);
		reqParams.put(IMG_NAME, img_name);
		// The cache path is passed through FileUtils.uniquePath before use, because mCompressPath
		// itself stays the same for every upload in the process.
		File file = FileUtils.compressFile(file_path, FileUtils.uniquePath(mCompressPath));
		if (file == null) {
			// onFailure runs on the calling thread before any network work. Status is 0 and the
			// headers and body are null because there was no HTTP response, so the handler must
			// accept those nulls.
			asyncHttpResponseHandler.onFailure(0, null, null, new FileNotFoundException(file_path));
			return;
		}
		try {
			reqParams.put(FILE, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BaseHTTPUtils.upload(STUFF_UPLOAD_URL, reqParams, asyncHttpResponseHandler);
	}
	
	/**
	 * This mirrors upload step for step, including the null check and direct onFailure call, and
	 * ends in BaseHTTPUtils.uploadAsync instead of upload.
	 */
	public static void uploadAsync(String site_id, String img_name, String file_path, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		
		BaseHTTPUtils.addZhanUserAgent();
		RequestParams reqParams = new RequestParams();
		reqParams.add(ACCESS_TOKEN, ZhanAccountManager.mAccessToken);
		reqParams.put(SITE_ID, site_id);
		reqParams.put(IMG_NAME, img_name);
		File file = FileUtils.compressFile(file_path, FileUtils.uniquePath(mCompressPath));
		if (file == null) {
			asyncHttpResponseHandler.onFailure(0, null, null, new FileNotFoundException(file_path));
			return;
		}
		try {
			reqParams.put(FILE, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BaseHTTPUtils.uploadAsync(STUFF_UPLOAD_URL, reqParams, asyncHttpResponseHandler);
	}
}
