package com.sohu.imageedit.filter;

import android.content.res.Resources;

/**
 * The "original" filter: the output gets the unfiltered input back.
 */
public class CopyFilter extends BaseFilter {

    @Override
    public void createFilter(Resources res) {
    }

    @Override
    public void runFilter() {
        mOutPixelsAllocation.copy2DRangeFrom(0, 0, mWidth, mHeight, mInPixelsAllocation, 0, 0);
    }
}
