/*
 * Uploads a site logo image off the main thread, then saves the returned image URL into the site's
 * record. setLogo starts an UploadTask. Its background step uploads the file and reads image_url
 * from the response. Its post-execute step, on the main thread, calls the site update service and
 * notifies the listener only if that update succeeds.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Site;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import retrofit.mime.TypedFile;

public class SiteLogoUtil {

    public static void setLogo(Site site, String imagePath, OnTaskDoneListener listener) {
        // UploadTask is an inner, non-static class, so an outer instance is needed to create it.
        SiteLogoUtil util = new SiteLogoUtil();
        util.new UploadTask(site,listener).execute(imagePath);
    }


    class UploadTask extends AsyncTask<String, Integer, String> {
        Site mSite;
        OnTaskDoneListener mListener;
        boolean mUploadFailed;

        public UploadTask(Site site,OnTaskDoneListener listener) {
            mSite = site;
            mListener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            // imagePath is read as a URI string, such as a file-scheme URI. A malformed URI, or
            // one File cannot accept, sets the failure flag.
            String imagePath = params[0];
            String image_url = null;
            // An empty or null path skips the upload and returns null. The update below still
            // runs, with a null image URL.
            if (!TextUtils.isEmpty(imagePath)) {
                try {
                    URI uri = new URI(imagePath);
                    File file = new File(uri);
                    image_url = RalviDor.getInstance().getApiClient().getImageService()
                            .uploadImage(mSite.siteId,new TypedFile("image/*", file), null)
                            .get("image_url").getAsString();
                } catch (URISyntaxException | RuntimeException e) {
                    e.printStackTrace();
                    mUploadFailed = true;
                }
            }
            return image_url;
        }

        @Override
        protected void onPostExecute(String imageUrl) {
            super.onPostExecute(imageUrl);
            // After a failed upload, the site is not updated and the listener is not called.
            if (mUploadFailed)
                return;
            RalviDor.getInstance().getApiClient().getSiteService()
                    .update(mSite.siteId, mSite.siteName, mSite.domain, imageUrl, new Callback<Object>() {
                        @Override
                        public void success(Result<Object> result) {
                            if (mListener != null)
                                mListener.onTaskDone();
                        }

                        // An update failure does nothing, so the listener is not called.
                        @Override
                        public void failure(RalviDorException e) {
                        }
                    });
        }

    }

    public interface OnTaskDoneListener {
        void onTaskDone();
    }


}
