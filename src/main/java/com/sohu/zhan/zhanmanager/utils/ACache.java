/*
 * Stores any Serializable under a string key by writing it with Java serialization to its own
 * file, and reads it back the same way. Errors are printed and swallowed, so a failed put is
 * silent and getAsObject then returns null. Each get(Context) builds a fresh instance over the
 * same folder, so instances share data only through the files.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small disk cache of serialized objects, one file per key under the app's cache folder.
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // The result of mkdirs is ignored; if the folder can't be made, the failure surfaces later
        // as printed put errors.
        mCacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File fileFor(String key) {
        // Files are named by the key's hashCode, so two keys with equal hashes share one file and
        // the later put replaces the earlier value.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileFor(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtil.close(out);
        }
    }

    /**
     * The stored object, or null when the key was never put, was cleared or can't be read.
     */
    public Object getAsObject(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtil.close(in);
        }
    }

    public void clear() {
        // listFiles gives null when the folder is missing or unreadable, hence the check.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
