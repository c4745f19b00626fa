/*
 * Uploads a local picture file to the given site through the SDK's image service; the callback
 * receives the outcome.
 */
package com.ralvidor.apps.sitemanager.util;

import android.net.Uri;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.models.Image;
import com.sohu.sdk.models.Site;

import java.io.File;

import retrofit.mime.TypedFile;

/**
 * 上传站点图片（本地文件）
 */
public class ImageUploader {

    public static void upload(Site site, String fileUri, Callback<Image> callback) {
        File file = new File(Uri.parse(fileUri).getPath());
        RalviDor.getInstance().getApiClient().getImageService()
                .uploadImage(site.siteId, new TypedFile("image/*", file), null, callback);
    }
}
