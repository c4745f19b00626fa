/*
 * Shrinks a picture file to a JPEG with a longer side of about 1280 pixels or less. It decodes at
 * a power-of-two sample size and recompresses at quality 80, and falls back to a byte copy when
 * decoding fails.
 */
package com.ralvidor.apps.sitemanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片压缩：长边不超过 1280 像素的 JPEG
 */
public class ImageFileUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * Writes a smaller JPEG of srcPath to dstPath and returns it; a file that can't be decoded is
     * copied as it is.
     */
    public static File compressImage(String srcPath, String dstPath) {
        File output = new File(dstPath);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the dimensions, so no pixels are allocated for this first pass.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side divided by it is at most 1280. For
        // 4000×3000: 4000/2 is 2000, still too large, and 4000/4 is 1000, so 4 is used and the
        // picture decodes at about 1000×750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        try (OutputStream out = new FileOutputStream(output)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } else {
                try (InputStream in = new FileInputStream(srcPath)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // A failed write or copy returns null instead of the file, and the output may be left
            // partly written.
            return null;
        }
        return output;
    }
}
