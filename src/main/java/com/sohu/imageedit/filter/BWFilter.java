/*
 * Turns each pixel grey with a color-matrix intrinsic set to greyscale, run from the input
 * allocation into the output.
 */
package com.sohu.imageedit.filter;

import android.content.res.Resources;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.ScriptIntrinsicColorMatrix;

/**
 * Black and white: each pixel becomes its luminance.
 */
public class BWFilter extends BaseFilter {
    private ScriptIntrinsicColorMatrix mScript;

    @Override
    public void createFilter(Resources res) {
        // Needs mRS, so it can run only after initBaseFilter has stored it.
        mScript = ScriptIntrinsicColorMatrix.create(mRS, Element.U8_4(mRS));
        mScript.setGreyscale();
    }

    @Override
    public void runFilter() {
        mScript.forEach(mInPixelsAllocation, mOutPixelsAllocation);
    }
}
