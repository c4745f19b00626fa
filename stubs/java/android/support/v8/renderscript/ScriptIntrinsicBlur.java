/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with the
 * Android build tools, never on a registry; RenderScript does not run off a device). Part of a
 * plain CPU stand-in: allocations hold ARGB pixels, scripts compiled from .rs files cannot run here
 * (their kernels copy input to output), the intrinsics used by the filters compute on the CPU.
 */
package android.support.v8.renderscript;

import android.graphics.Color;

public class ScriptIntrinsicBlur extends Script {

    private Allocation mInput;
    private int mRadius = 5;

    private ScriptIntrinsicBlur(RenderScript rs) {
        super(rs);
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur(rs);
    }

    public void setRadius(float radius) {
        mRadius = Math.round(radius);
    }

    public void setInput(Allocation ain) {
        mInput = ain;
    }

    /** A box blur of the input's pixels over a square of the radius around each. */
    public void forEach(Allocation aout) {
        int w = mInput.getType().getX();
        int h = mInput.getType().getY();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - mRadius); yy <= Math.min(h - 1, y + mRadius); yy++) {
                    for (int xx = Math.max(0, x - mRadius); xx <= Math.min(w - 1, x + mRadius); xx++) {
                        int c = mInput.mPixels[yy * w + xx];
                        a += Color.alpha(c);
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                aout.mPixels[y * w + x] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }
}
