package com.sohu.cybbs.android.util;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK's HTTP calls to the forum server.
 */
public class NetUtil {

	private static final String LOG_TAG = "NetUtil";

	/** Where pictures for a post are uploaded; the host setting app.server stands for the forum host. */
	public static final String UPLOAD_URL = System.getProperty("app.server", "http://forum.example") + "/upload/picture";

	/** The bundle's strings as a query string, "?" included; null values are left out. */
	public static String encodeUrl(Bundle params) {
		StringBuilder query = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				if (null == params.getString(key)) {
					continue;
				}
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode(params.getString(key), "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		return query.toString();
	}

	/** The body of the page at url, or null when the request fails or is not answered with 200. */
	public static String doGet(String url) {
		try {
			return read((HttpURLConnection) new URL(url).openConnection());
		} catch (Exception ex) {
			Log.i(LOG_TAG, ex.getMessage() + ",", ex);
			return null;
		}
	}

	/**
	 * Uploads the image file at path (multipart, field "file") and returns the server's answer: the
	 * picture's URL. Null when there is no such file or the upload fails.
	 */
	public static String uploadPicture(String path) {
		String boundary = "----cybbs" + System.currentTimeMillis();
		try {
			File file = new File(path);
			HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try {
				OutputStream out = conn.getOutputStream();
				try {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					copy(new FileInputStream(file), out);
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (Exception ex) {
				conn.disconnect();
				throw ex;
			}
			return read(conn);
		} catch (Exception ex) {
			Log.i(LOG_TAG, ex.getMessage() + ",", ex);
			return null;
		}
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
