package com.sohu.cybbs.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a picture with the device's camera app for a post.
 */
public class ImgUtil {

	public static final int REQUEST_TAKE_SHOOT = 0x6362;

	/** Opens the camera, which writes the picture to savePath. */
	public static void takeShoot(Activity activity, String savePath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
		activity.startActivityForResult(intent, REQUEST_TAKE_SHOOT);
	}

	/** Opens the camera on a new file in the app's external (else internal) cache; returns its path. */
	public static String takeShoot(Activity activity) {
		File dir = activity.getExternalCacheDir();
		if (null == dir) {
			dir = activity.getCacheDir();
		}
		String savePath = new File(dir, "cybbs_" + System.currentTimeMillis() + ".jpg").getPath();
		takeShoot(activity, savePath);
		return savePath;
	}
}
