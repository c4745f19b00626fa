/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * Android build tools, never on a registry; RenderScript does not run off a device). Part of a
 * plain CPU stand-in: allocations hold ARGB pixels, scripts compiled from .rs files cannot run here
 * (their kernels copy input to output), the intrinsics used by the filters compute on the CPU.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation extends BaseObj {

    private final Type mType;
    /** ARGB pixels, row by row */
    final int[] mPixels;

    private Allocation(Type type) {
        mType = type;
        mPixels = new int[type.getCount()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation allocation = new Allocation(new Type(Element.U8_4(rs), b.getWidth(), b.getHeight()));
        allocation.copyFrom(b);
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return mType;
    }

    public void copyFrom(Bitmap b) {
        b.getPixels(mPixels, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    public void copyTo(Bitmap b) {
        b.setPixels(mPixels, 0, mType.getX(), 0, 0, mType.getX(), mType.getY());
    }

    public void copy2DRangeFrom(int xoff, int yoff, int w, int h, Allocation data, int dataXoff, int dataYoff) {
        for (int y = 0; y < h; y++) {
            System.arraycopy(data.mPixels, (dataYoff + y) * data.mType.getX() + dataXoff,
                    mPixels, (yoff + y) * mType.getX() + xoff, w);
        }
    }

    public void destroy() {
    }
}
