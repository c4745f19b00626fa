/*
 * Runs two RenderScript passes per image: a gamma pass reads the input allocation into a temporary
 * one, then a histogram pass reads that temporary and writes the output allocation. Each pass gets
 * its source and dimensions and builds its lookup table before its kernel runs, so the set and
 * invoke calls must come first.
 */
package com.sohu.imageedit.filter;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;

public class InstafixFilter extends BaseFilter{
	private ScriptC_instafix mScript;

	@Override
	public void createFilter(Resources res) {
		mScript = new ScriptC_instafix(mRS);
	}

	@Override
	public void runFilter() {
		// The intermediate buffer copies the input's type, so both kernels see the same dimensions
		// and element format.
		Allocation temp = Allocation.createTyped(mRS, mInPixelsAllocation.getType());

		//gamma
        mScript.set_gammaSource(mInPixelsAllocation);
        mScript.set_gammaWidth(mInPixelsAllocation.getType().getX());
        mScript.set_gammaHeight(mInPixelsAllocation.getType().getY());
        mScript.invoke_createGammaLut();
        mScript.forEach_gammaFilterKernel(mInPixelsAllocation, temp);

        //histogram
        mScript.set_histogramSource(temp);
        mScript.set_histogramWidth(temp.getType().getX());
        mScript.set_histogramHeight(temp.getType().getY());
        mScript.invoke_createHistogramLut();
        mScript.forEach_histogramFilterKernel(temp, mOutPixelsAllocation);
        temp.destroy();

	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
