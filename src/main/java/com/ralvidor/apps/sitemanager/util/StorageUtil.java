/*
 * Returns the external cache directory, or the internal one when there is none, creating it if it
 * is missing.
 */
package com.ralvidor.apps.sitemanager.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录：优先外部存储
 */
public class StorageUtil {

    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
