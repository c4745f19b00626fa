// Stand-in for the MPAndroidChart library (JitPack only, not served here): only the members the
// app calls. LineChart draws its data sets as filled lines with the axis labels the formatters give.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mFormatter;
    protected float mGranularity = 1f;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected int mGridColor = Color.GRAY;
    protected Float mAxisMinimum;
    protected Float mAxisMaximum;

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return mFormatter == null ? String.valueOf(value) : mFormatter.getFormattedValue(value, this);
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMinimum(float dataMin) {
        return mAxisMinimum == null ? dataMin : mAxisMinimum;
    }

    public float getAxisMaximum(float dataMax) {
        return mAxisMaximum == null ? dataMax : Math.max(mAxisMaximum, dataMax);
    }
}
