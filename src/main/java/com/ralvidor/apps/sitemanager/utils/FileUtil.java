/*
 * Measures and empties a cache directory by walking its tree recursively. getCacheDir prefers
 * external storage but doesn't create the directory.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存目录：大小与清除
 */
public class FileUtil {

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * The size of everything under path, as "12.3KB", "4.5MB" and the like.
     */
    public static String getCacheSize(String path) {
        double size = sizeOf(new File(path));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB. For example, 5,000,000
        // bytes becomes 4882.8 KB, then 4.77 MB, printed as "4.8MB". Plain byte counts print
        // without decimals.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.1f%s", size, units[unit]);
    }

    public static void clearCache(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearCache(child.getAbsolutePath());
                }
                // A directory's contents are removed first because File.delete fails on a
                // non-empty directory. The top path itself is kept.
                child.delete();
            }
        }
    }

    private static long sizeOf(File file) {
        // Files, and paths that don't exist, count their length, which is 0 for a missing file.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
