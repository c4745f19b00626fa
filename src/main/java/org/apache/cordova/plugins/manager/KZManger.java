/*
 * Exposes four Cordova actions: two let the user pick an image through the system picker and
 * upload it for a site, one returns the active session's access token, and one opens a share
 * dialog. execute stores the caller's callback context and, for the picker actions, the site_id.
 * onActivityResult later reads both, so each upload result answers the most recent execute call.
 * The picked content uri is turned into a file path by one of two MediaStore lookups, falling back
 * to the uri's own path. The upload callback then answers the stored context with a JSON string
 * holding key and url.
 */
package org.apache.cordova.plugins.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralvidor.apps.sitemanager.widget.ShareDialog;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.Image;
import com.sohu.sdk.models.VerifyImage;
import com.sohu.sdk.oauth.OAuth2Token;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class KZManger extends CordovaPlugin {

	/**
	 * Action names are compared with the action passed to execute; a name matching none of them
	 * makes execute return false.
	 */
	static String ACTION_PIC = "pic_verify";

	static String ACTION_PREVIEW = "pic_preview";

	static String ACTION_GET_TOKEN = "getToken";

	static String ACTION_SHARE = "share";

	/**
	 * These request codes are passed to startActivityForResult and matched in onActivityResult to
	 * choose the upload endpoint.
	 */
	static final int VERIFY_REQUEST_CODE = 1;

	static final int PREVIEW_REQUEST_CODE = 2;

	/**
	 * Holds the callback context of the latest execute call, which onActivityResult and both
	 * upload callbacks answer.
	 */
	CallbackContext mChooseCallbackContext;

	/**
	 * Holds the site_id from the latest picker action and is read when the upload is made.
	 */
	String mSiteId;

	@Override
	public boolean execute(String action, String args,
			CallbackContext callbackContext) throws JSONException {

		// The context is stored before dispatch, so even a token or share call replaces the
		// context that a pending pick will answer.
		mChooseCallbackContext = callbackContext;

		if (action.equals(ACTION_PIC)) { // 校对
			// args is parsed as a JSON object; a missing site_id makes getString throw
			// JSONException, so the picker is not opened.
			JSONObject data = new JSONObject(args);
			mSiteId = data.getString("site_id");

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// This returns without waiting; the chosen image arrives later in onActivityResult
			// with request code 1.
			cordova.startActivityForResult(this, intent, VERIFY_REQUEST_CODE);
			return true;
		}

		if (action.equals(ACTION_PREVIEW)) { // 预览
			JSONObject data = new JSONObject(args);
			mSiteId = data.getString("site_id");

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			cordova.startActivityForResult(this, intent, PREVIEW_REQUEST_CODE);
			return true;
		}

		if (action.equals(ACTION_GET_TOKEN)) { // 获取token
			OAuth2Token token = (OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken();

			String data = token.getAccessToken();
			PluginResult result = new PluginResult(PluginResult.Status.OK, data);
			// Keeping the callback lets the same JavaScript callback receive further results.
			result.setKeepCallback(true);
			mChooseCallbackContext.sendPluginResult(result);

			return true;
		}

		if (action.equals(ACTION_SHARE)) { // 分享
			JSONObject data = new JSONObject(args);
			String title = data.getString("title");
			String content = data.getString("text");
			String iconUrl = data.getString("logoUrl");
			String siteUrl = data.getString("linkUrl");

			// The dialog is shown and execute returns true at once, so no result is sent to the
			// callback for this action.
			new ShareDialog(cordova.getActivity(), title,
					content, iconUrl, siteUrl) {

				@Override
				public void onShareToOtherActivityClick() {
				}
			}.show();
			return true;
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 0 is Activity.RESULT_CANCELED, so either request is answered with the error
		// "cancel".
		if (resultCode == 0) {
			mChooseCallbackContext.error("cancel");
			return;
		}

		if (requestCode == VERIFY_REQUEST_CODE) {
			// Upload the picked image and return its key and url as JSON
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String path;
				final String targetId = "com.android.providers.media.documents";

				// A uri containing the media documents authority goes through the document-id
				// lookup; any other uri is queried directly for its data column.
				if (TextUtils.indexOf(intent.getData().toString(), targetId) != -1) {
					path = getAbsolutePath4_4(intent.getData());
				} else {
					path = getAbsolutePath(intent.getData());
				}

				// When neither lookup finds a path, the uri's own path is used as the file path.
				if (path == null) {
					path = intent.getData().getPath();
				}
				File file = new File(path);

				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Decoding only the bounds fills outMimeType without loading pixels; it stays null
				// if the file can't be decoded.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opt);
				String mimeType = opt.outMimeType;

				RalviDor.getInstance().getApiClient().getImageService().uploadVerifyPic(mSiteId, new TypedFile(mimeType, file),
						new Callback<VerifyImage>() {

							@Override
							public void success(Result<VerifyImage> data) {
								if (mChooseCallbackContext != null) {
									JSONObject ret = new JSONObject();
									try {
										// Verify uploads report the key and url fields of the
										// returned VerifyImage.
										ret.put("key", data.data.key);
										ret.put("url", data.data.url);
									} catch (JSONException e) {
										mChooseCallbackContext.error(e
												.getMessage());
										return;
									}
									mChooseCallbackContext.success(ret
											.toString());
								}
							}

							@Override
							public void failure(RalviDorException e) {
								mChooseCallbackContext.error(e.getMessage());
							}
						});
			}
		}

		if (requestCode == PREVIEW_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				String path;
				final String targetId = "com.android.providers.media.documents";

				if (TextUtils.indexOf(intent.getData().toString(), targetId) != -1) {
					path = getAbsolutePath4_4(intent.getData());
				} else {
					path = getAbsolutePath(intent.getData());
				}

				if (path == null) {
					path = intent.getData().getPath();
				}
				File file = new File(path);

				// Preview uploads send a fixed wildcard type instead of reading the file header.
				String mimeType = "image/*";

				RalviDor.getInstance().getApiClient().getImageService()
						.uploadImage(mSiteId, new TypedFile(mimeType, file), null,
								new Callback<Image>() {

									@Override
									public void success(Result<Image> data) {

										if (mChooseCallbackContext != null) {
											JSONObject ret = new JSONObject();
											try {
												// Preview maps imageId to key and imgUrl to url, so
												// JavaScript receives the same JSON shape as for
												// verify.
												ret.put("key", data.data.imageId);
												ret.put("url", data.data.imgUrl);
											} catch (JSONException e) {
												mChooseCallbackContext.error(e
														.getMessage());
												return;
											}
											mChooseCallbackContext.success(ret
													.toString());
										}
									}

									@Override
									public void failure(RalviDorException e) {
										mChooseCallbackContext.error(e
												.getMessage());
									}
								});
			}
		}
	}

	/**
	 * Returns null for the Samsung gallery provider and when the query yields no cursor or no row
	 * with the data column, leaving
	 * the caller to fall back to the uri path.
	 */
	private String getAbsolutePath(Uri uri) {
		String imagePath = null;
		if (null != uri) {
			String uriString = uri.toString();
			String start = uriString.substring(10, uriString.length());
			if (start.startsWith("com.sec.android.gallery3d")) {
				return imagePath;
			}
		}

		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = cordova.getActivity().getContentResolver()
				.query(uri, proj, null, null, null);

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// imagePath stays null when the cursor has no row or no data column.
			if (cursor.moveToFirst() && column_index != -1) {
				imagePath = cursor.getString(column_index);
			}
			cursor.close();
		}

		return imagePath;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getAbsolutePath4_4(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// A document id such as image:42 holds a type and a row id; the part after the colon, 42,
		// becomes the MediaStore _ID to look up.
		String id = DocumentsContract.getDocumentId(uri);

		id = id.split(":")[1];

		String selection = MediaStore.Images.Media._ID + "=?";
		String[] selectionArgs = { id };

		// The id is looked up in the external images table, bound as a selection argument rather
		// than joined into the query text.
		Cursor cursor = cordova.getActivity().getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);

		try {
			// getColumnIndexOrThrow throws IllegalArgumentException if the data column is absent;
			// the finally block still closes the cursor.
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			return cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
