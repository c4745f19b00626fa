/*
 * A Cordova plugin that makes HTTP POST requests for the web page; "get" is accepted but only
 * logged. A post runs on HANDLER's thread. Its arguments must be JSON with a "url" whose host
 * equals, ignoring case, the host of the page now loaded in the WebView. It sends optional
 * "header" entries plus default User-Agent and Content-Type headers. The body is either the whole
 * argument object as JSON or a multipart form built from "data". The request is handed to
 * KZHttpClient.enqueue, and KZHttpUtils.parseResponse turns the response into JSON with code,
 * message, header and body. Errors found before sending go through error() and
 * mHttpCallbackContext; the network outcome goes to the context captured for that request.
 */
package org.apache.cordova.plugins.http;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class KZHttp extends CordovaPlugin{

    private static String METHOD_POST = "post";
    private static String METHOD_GET = "get";
    CallbackContext mHttpCallbackContext;
    /**
     * Created without a Looper, so post() runs on the thread that built the plugin, not on the
     * thread that calls execute.
     */
    Handler HANDLER = new Handler();


    @Override
    public boolean execute(String action, final String args, final CallbackContext callbackContext) throws JSONException {
        boolean ret = true;

        // Returns true, so Cordova treats "get" as handled, but only a log line is written.
        if (action.equals(METHOD_GET)) {
            Log.d("KZHttp", METHOD_GET);
        } else if (action.equals(METHOD_POST)) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // The field is set inside the posted task, so the error() calls in post() use
                    // the context of the post that is now running.
                    mHttpCallbackContext = callbackContext;
                    post(args);
                }
            });
        } else {
            ret = false;
        }
        return ret;
    }


    final void post(String args) {
        JSONObject argObject;
        String url;

        try {
            argObject = new JSONObject(args);
            // If the arguments are not JSON or "url" is missing, the JSONException message is sent
            // as the error.
            url = argObject.getString("url");

        } catch (JSONException e) {
            error(e.getMessage());
            return;
        }

        Uri uri = Uri.parse(url);
        String urlHost = uri.getHost();
        String appHost = Uri.parse(webView.getUrl()).getHost();

        // A relative url such as "/path" has a null host and is rejected. The hosts must match
        // exactly apart from case, so a subdomain of the page's host is also rejected.
        if (urlHost == null || !urlHost.equalsIgnoreCase(appHost)) {
            error("host not allowed");
            return;
        }

        // generateHeader returns null if a header value can't be read; generateBody then throws
        // IllegalArgumentException instead of returning null.
        final Headers headers = generateHeader(argObject);
        RequestBody body = generateBody(argObject, headers);
        // Null means the Content-Type is neither JSON nor form data, the "data" object couldn't be
        // read, or a file outside shared storage was named.
        if (body == null) {
            error("bad request");
            return;
        }
        // Captured in a local variable so the asynchronous reply goes to this request's caller
        // even if a later post replaces the field.
        final CallbackContext callback = mHttpCallbackContext;

        Request request = new Request.Builder().headers(headers)
                .post(body).url(url).build();

        KZHttpClient.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Every IOException from the call is reported with the same text, whatever its
                // cause.
                callback.error("connection lost");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // A body that is not a JSON object makes parseResponse throw JSONException,
                    // which is sent as the error message.
                    JSONObject result = KZHttpUtils.parseResponse(response);
                    callback.success(result.toString());
                } catch (JSONException e) {
                    callback.error(e.getMessage());
                } catch (IOException e) {
                    callback.error(e.getMessage());
                }
            }
        });

    }


    public void success(String result) {
        if (mHttpCallbackContext != null) {
            mHttpCallbackContext.success(result);
        }
    }

    /**
     * Both helpers do nothing until a post has stored a context.
     */
    public void error(String result) {
        if (mHttpCallbackContext != null) {
            mHttpCallbackContext.error(result);
        }
    }


    private Headers generateHeader(JSONObject args) {

        Headers.Builder headBuilder = new Headers.Builder();
        Headers headers = null;
        try {
            // The "header" object is optional; a missing one adds no custom headers, so only the
            // defaults below apply.
            JSONObject h = args.optJSONObject("header");
            if (h == null) h = new JSONObject();
            for (Iterator<String> it = h.keys(); it.hasNext(); ) {
                String key = it.next();
                headBuilder.add(key, h.getString(key));
            }

            // Headers.Builder.get matches names without regard to case, so a caller's
            // "content-type" also stops the default from being added.
            if (headBuilder.get("User-Agent") == null) headBuilder.add("User-Agent", "ralvidorAndroidPlatform");

            if (headBuilder.get("Content-Type") == null) headBuilder.add("Content-Type", "application/json");

            headers = headBuilder.build();
        } catch (JSONException e) {

        }
        return headers;
    }

    private RequestBody generateBody(JSONObject args, Headers headers) {
        if (headers == null) throw new IllegalArgumentException("bad request");
        RequestBody body = null;
        // Never null here, because generateHeader always adds a Content-Type when none was given.
        String contentType = headers.get("Content-Type");
        // The whole value is compared, so "application/json; charset=utf-8" fails this test, and
        // any type other than JSON or "multipart/form-data" leaves the body null.
        if (contentType.equalsIgnoreCase("application/json")) {
            //raw
            body = RequestBody.create(MediaType.parse(contentType), args.toString());
        } else if (contentType.equals(MultipartBuilder.FORM.toString())) {
            MultipartBuilder bb = new MultipartBuilder();
            bb.type(MultipartBuilder.FORM);
            Map<String, String> map = new HashMap<>();
            try {
                JSONObject dataObject = args.getJSONObject("data");
                for (Iterator<String> it = dataObject.keys(); it.hasNext(); ) {
                    String name = it.next();
                    String value = dataObject.getString(name);
                    map.put(name, value);

                    // "@" prefixed values are local file paths to upload, taken only from shared storage,
                    // where the gallery's pictures are
                    if (value.startsWith("@")) {
                        // For "@/sdcard/DCIM/a.jpg" the path becomes "/sdcard/DCIM/a.jpg" and the
                        // file is uploaded with the name "a.jpg".
                        String file = value.substring(1);
                        File f = new File(file);
                        // Canonical paths resolve ".." and symbolic links before the prefix test.
                        // The added separator keeps a sibling folder whose name only begins with
                        // the storage root's name from passing. Any rejected file makes the whole
                        // request fail as "bad request".
                        if (!f.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
                            return null;
                        }

                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file, op);

                        // The mime type comes from a header-only decode; a file that is not an
                        // image gives null, and the part is sent without a content type.
                        MediaType type = op.outMimeType == null ? null : MediaType.parse(op.outMimeType);
                        bb.addFormDataPart(name, f.getName(), RequestBody.create(type, new File(file)));
                    } else {
                        bb.addFormDataPart(name, value);
                    }
                }
                body = bb.build();
            } catch (JSONException | IOException e) {

            }
        }

        return body;
    }
}
