/*
 * Completes an image upload for a site screen. On success it closes the loading dialog, returns
 * the uploaded image's URL as the result data with RESULT_OK and finishes the screen. On failure
 * it closes the dialog and shows a message.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralvidor.apps.sitemanager.utils.ToastUtil;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Image;
import com.sohu.zhan.zhanmanager.view.LoadingDialog;

/**
 * One image uploaded for a site: the screen returns its URL as the result's data.
 */
class SiteImageUploadCallback extends Callback<Image> {

    private final Activity activity;
    private final LoadingDialog loadingDialog;
    private final Uri localImage;

    SiteImageUploadCallback(Activity activity, LoadingDialog loadingDialog, Uri localImage) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.localImage = localImage;
    }

    @Override
    public void success(Result<Image> result) {
        loadingDialog.dismiss();
        // The URL string from the server is parsed into a Uri, so the caller reads it with
        // getData().
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(result.data.imgUrl)));
        activity.finish();
    }

    @Override
    public void failure(RalviDorException exception) {
        // No result is set and the screen stays open, so the user can try again.
        loadingDialog.dismiss();
        ToastUtil.showMessage(activity, "图片上传出错");
    }
}
