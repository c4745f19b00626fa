/*
 * Blurs with a Gaussian blur intrinsic that is built once in createFilter and run on each call.
 */
package com.sohu.imageedit.filter;

import android.content.res.Resources;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs the image over a fixed radius.
 */
public class BlurFilter extends BaseFilter {
    private static final float RADIUS = 5f;
    private ScriptIntrinsicBlur mScript;

    @Override
    public void createFilter(Resources res) {
        mScript = ScriptIntrinsicBlur.create(mRS, Element.U8_4(mRS));
        // The intrinsic accepts radii above 0 and up to 25 pixels.
        mScript.setRadius(RADIUS);
    }

    @Override
    public void runFilter() {
        // The blur reads from the input set on the script, so the input is set again before each
        // run.
        mScript.setInput(mInPixelsAllocation);
        mScript.forEach(mOutPixelsAllocation);
    }
}
