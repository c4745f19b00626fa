package com.sohu.imageedit.rotater;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotates a bitmap by the subclass's angle into a new bitmap.
 */
public abstract class BaseRotater {

    protected int mDegree;

    abstract void setmDegree();

    public Bitmap rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void destroy() {
    }
}
