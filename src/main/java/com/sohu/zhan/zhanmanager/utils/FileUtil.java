package com.sohu.zhan.zhanmanager.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's image cache folder on external storage: files for the camera, downloaded images to
 * edit, compressed copies to upload.
 */
public class FileUtil {

    private static final String CACHE_DIR = "zhanmanager" + File.separator + "cache";

    public static String getSdcardCacheDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** A new file URI in the cache folder for the camera or the image editor to write to. */
    public static Uri generateImageUri() {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
        return Uri.fromFile(new File(getSdcardCacheDir(), name));
    }

    /** Writes the bytes to the cache folder under the name and returns the file's path. */
    public static String writeCacheImage(String name, byte[] data) throws IOException {
        File file = new File(getSdcardCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
