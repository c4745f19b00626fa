/*
 * Fixes the base rotater's angle at -90 degrees (counter-clockwise) before delegating each
 * rotation.
 */
package com.sohu.imageedit.rotater;

import android.graphics.Bitmap;

public class CCWRotater extends BaseRotater{

	@Override
	void setmDegree() {
		mDegree = -90;
	}

	@Override
	public Bitmap rotate(Bitmap bitmap) {
		setmDegree();
		return super.rotate(bitmap);
	}
}
