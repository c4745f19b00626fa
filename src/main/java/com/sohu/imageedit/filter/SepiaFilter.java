/*
 * Runs one RenderScript sepia kernel over every input pixel, writing straight into the output
 * allocation; createFilter must build the script first.
 */
package com.sohu.imageedit.filter;

import android.content.res.Resources;

public class SepiaFilter extends BaseFilter{
	private ScriptC_sepia mScript;

	@Override
	public void createFilter(Resources res) {
		mScript = new ScriptC_sepia(mRS);
	}

	@Override
	public void runFilter() {
		mScript.forEach_sepiaFilterKernel(mInPixelsAllocation, mOutPixelsAllocation);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
