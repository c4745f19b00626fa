package com.sohu.imageedit.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * A filter runs on RenderScript from the input pixels into the output pixels; update copies the
 * output back into the bitmap on screen.
 */
public abstract class BaseFilter {

    protected RenderScript mRS;
    protected Allocation mInPixelsAllocation;
    protected Allocation mOutPixelsAllocation;
    protected int mWidth;
    protected int mHeight;

    public void initBaseFilter(Context context, RenderScript rs, int width, int height,
                               Allocation in, Allocation out) {
        mRS = rs;
        mWidth = width;
        mHeight = height;
        mInPixelsAllocation = in;
        mOutPixelsAllocation = out;
        createFilter(context.getResources());
    }

    public abstract void createFilter(Resources res);

    public abstract void runFilter();

    public void update(Bitmap bitmap) {
        mOutPixelsAllocation.copyTo(bitmap);
    }

    public void finish() {
    }

    public void destroy() {
        finish();
    }
}
