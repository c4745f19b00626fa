/*
 * Reads a raw resource fully into a UTF-8 string through a 4 KB buffer, and closes streams
 * quietly; getRaw closes its input through close whether the read worked or not.
 */
package com.sohu.zhan.zhanmanager.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    /**
     * The text of a raw resource (UTF-8), or null when it can't be read.
     */
    public static String getRaw(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding waits until all bytes are gathered, so a multibyte character split across
            // two buffer reads comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Accepts null and ignores IOException, so it fits finally blocks whose stream may never have
     * been opened.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
