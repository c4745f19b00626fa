/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * Android build tools, never on a registry; RenderScript does not run off a device). Part of a
 * plain CPU stand-in: allocations hold ARGB pixels, scripts compiled from .rs files cannot run here
 * (their kernels copy input to output), the intrinsics used by the filters compute on the CPU.
 */
package android.support.v8.renderscript;

import android.graphics.Color;

public class ScriptIntrinsicColorMatrix extends Script {

    private float[] mMatrix = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    private ScriptIntrinsicColorMatrix(RenderScript rs) {
        super(rs);
    }

    public static ScriptIntrinsicColorMatrix create(RenderScript rs, Element e) {
        return new ScriptIntrinsicColorMatrix(rs);
    }

    /** Every channel becomes the pixel's luminance (0.299 R + 0.587 G + 0.114 B). */
    public void setGreyscale() {
        mMatrix = new float[]{0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f};
    }

    public void forEach(Allocation ain, Allocation aout) {
        for (int i = 0; i < ain.mPixels.length; i++) {
            int c = ain.mPixels[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            aout.mPixels[i] = Color.argb(Color.alpha(c),
                    clamp(mMatrix[0] * r + mMatrix[1] * g + mMatrix[2] * b),
                    clamp(mMatrix[3] * r + mMatrix[4] * g + mMatrix[5] * b),
                    clamp(mMatrix[6] * r + mMatrix[7] * g + mMatrix[8] * b));
        }
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
