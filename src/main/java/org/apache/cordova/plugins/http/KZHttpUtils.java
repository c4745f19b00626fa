/*
 * Turns a completed HTTP response into a JSON object with the status code, reason message, headers
 * and body. It first copies the whole body into an in-memory buffer, then parses that copy as a
 * JSON object and closes the original body. A body that is not JSON object text throws
 * JSONException to the caller.
 */
package org.apache.cordova.plugins.http;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class KZHttpUtils {

    /**
     * Reads the full source into a Buffer and closes the source, then returns a new body with the
     * same content type and length backed by that buffer; a null body passes through as null.
     */
    static ResponseBody readBodyToBytesIfNecessary(ResponseBody body) throws IOException {
        if (body == null) return null;

        BufferedSource source = body.source();
        Buffer buffer = new Buffer();
        buffer.writeAll(source);
        source.close();

        return ResponseBody.create(body.contentType(), body.contentLength(), buffer);
    }

    static JSONObject parseResponse(Response response) throws IOException, JSONException {
        JSONObject header = new JSONObject();
        for (String key : response.headers().names()) {
            // Headers.get returns the last value for a name, so a repeated header keeps only its
            // final value.
            header.put(key, response.headers().get(key));
        }

        ResponseBody body0 = response.body();
        ResponseBody body = KZHttpUtils.readBodyToBytesIfNecessary(body0);
        // The whole body text must be one JSON object; an array or an empty body throws
        // JSONException here.
        JSONObject bodyJson = new JSONObject(body.string());
        // The original body is closed only after its bytes have been copied into the buffered
        // body.
        closeQuietly(body0);


        JSONObject returnJson = new JSONObject();
        int code = response.code();
        String status = response.message();

        returnJson.put("code", code);
        returnJson.put("message", status);
        returnJson.put("header", header);
        returnJson.put("body", bodyJson);

        return returnJson;
    }

    /**
     * A null argument is ignored, and an IOException from close() is swallowed so cleanup never
     * throws.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;

        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
