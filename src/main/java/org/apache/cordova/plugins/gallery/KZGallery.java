/*
 * A Cordova plugin. On the action "choose" it opens the system picker for image content and later
 * reports the chosen file's mime type, size, path, width and height as a JSON string. The callback
 * context from the latest execute call is kept in a field, and onActivityResult answers through
 * it, so a second call before a pick finishes replaces the first caller. A worker thread turns the
 * result URI into a file path. Media-documents URIs are looked up by document id, other URIs by a
 * MediaStore DATA query, and if both fail the URI's path is used. The worker then reads only the
 * image header and posts the success back through a Handler.
 */
package org.apache.cordova.plugins.gallery;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class KZGallery extends CordovaPlugin {
    private static final String ACTION_CHOOSE_IMAGE = "choose";
    CallbackContext mChooseCallbackContext;
    /**
     * Built with no Looper argument, so it posts to the thread that created the plugin, and the
     * success callback runs there.
     */
    Handler HANDLER = new Handler();

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;
        // Stored before the action is checked, so even an unknown action replaces the waiting
        // context.
        this.mChooseCallbackContext = callbackContext;
        if (action.equals(ACTION_CHOOSE_IMAGE)) {
        	// The intent is started with this plugin as the receiver of the result, so the
        	// picker's outcome arrives in onActivityResult.
        	Intent intent = new Intent();                                           
        	/* 开启Pictures画面Type设定为image */
        	intent.setType("image/*");                                              
        	/* 使用Intent.ACTION_GET_CONTENT这个Action */
        	intent.setAction(Intent.ACTION_GET_CONTENT); 
        	/* 取得相片后返回本画面 */                                                  
        	cordova.startActivityForResult(this, intent, 1); 
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Only RESULT_CANCELED and RESULT_OK are handled; other result codes send no callback.
        if (resultCode == Activity.RESULT_CANCELED) {// 用户取消了图像选择 
            mChooseCallbackContext.error("cancel");
        } else if (resultCode == Activity.RESULT_OK) {
        	// An OK result without an intent returns here and sends no callback.
        	if (intent == null) return;
        	// The content-resolver queries, the header decode and the file-length read run off the
        	// caller's thread.
        	new Thread(new Runnable() {
				@Override
				public void run() {
					String path = null;
					// Checks whether the URI text contains the media-documents authority; those
					// URIs need the document-id lookup in getAbsolutePath4_4.
					if (TextUtils.indexOf(intent.getData().toString(), "com.android.providers.media.documents") != -1) {
        				//如果相册选择的是原图的图片文件，4.4及以上API返回的URI将不再是真实路径，
						//需要解析URI获得图片真实路径
        				path = getAbsolutePath4_4(intent.getData());
        			} else {
        			    path = getAbsolutePath(intent.getData());
        			}
					// Both lookups can return null, so the raw path part of the URI is used as the
					// last resort.
					if (path == null) {
						path = intent.getData().getPath();
					}
					File file = new File(path);

					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, decodeFile reads only the header and fills
					// outMimeType, outWidth and outHeight without loading pixels; if the file
					// can't be decoded, outMimeType stays null and the sizes are -1.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);

					String mimeType = options.outMimeType;
					int width = options.outWidth;
					int height = options.outHeight;
					// File.length() returns 0 when the file does not exist, so an unresolved path
					// reports size 0 rather than failing.
					long size = file.length();

					final JSONObject object = new JSONObject();
					try {
						object.put("mimeType", mimeType);
						object.put("size", size);
						object.put("path", path);
						object.put("width", width);
						object.put("height", height);
					} catch (JSONException e) {
						mChooseCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, "failed"));
					}

					// The JSON is built on the worker thread but delivered on HANDLER's thread;
					// the result looks like
					// {"mimeType":"image/png","size":2048,"path":...,"width":640,"height":480}.
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							mChooseCallbackContext.success(object.toString());
						}
					});

        		}
        	}).start();	
        }
    }

    /**
     * 通过uri获取文件的绝对路径
     * @param uri
     * @return
     */
    final String getAbsolutePath(Uri uri) {
    	// Returns null when the URI is skipped, when the query gives no cursor, when the column is
    	// missing or when there are no rows; the caller then falls back to the URI path.
    	String data = null;
    	// 三星图库返回的uri不做解析
    	if ( uri != null && uri.toString().substring(10, uri.toString().length()).startsWith("com.sec.android.gallery3d") ) {
    		return data;
    	}
    	String[] proj = { MediaStore.Images.Media.DATA };
    	Cursor cursor = cordova.getActivity().getContentResolver().query( uri, proj, null, null, null );
    	if ( null != cursor ) {
    		try {
    			int index = cursor.getColumnIndex( proj[0] );
    			// getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst is
    			// false for an empty result; either way data stays null.
    			if ( index != -1 && cursor.moveToFirst() ) {
    				data = cursor.getString( index );
    			}
    		} finally {
    			cursor.close();
    		}
    	}
    	return data;
    }

    /**
     * 4.4及以上系统使用这个方法处理图片
     *
     * @param uri
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getAbsolutePath4_4(Uri uri) {
    	String path = null;
    	String[] proj = { MediaStore.Images.Media.DATA };
    	// For a document id such as "image:42", the part after the colon is "42". An id with no
    	// colon makes index 1 out of range and throws.
    	String wholeID = DocumentsContract.getDocumentId(uri);

    	// 文档ID形如 type:id，取出id部分
    	String id = wholeID.split(":")[1];

    	String sel = MediaStore.Images.Media._ID + "=?";

    	// Looks up the row with that _ID in the external images table, so a document that is not
    	// in that table gives path null.
    	Cursor cursor = cordova.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, new String[] { id }, null);
    	try {
    		// Throws IllegalArgumentException if the DATA column is absent, instead of returning
    		// null.
    		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    		if (cursor.moveToFirst()) {
    			path = cursor.getString(columnIndex);
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return path;
    }
}
