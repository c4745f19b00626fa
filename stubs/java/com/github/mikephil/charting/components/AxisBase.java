/*
 * Stand-in for MPAndroidChart's AxisBase (not served here): keeps the axis settings it is given.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    private boolean enabled = true;
    private float textSize;
    private int textColor;
    private int gridColor;
    private float gridLineWidth;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    // 3.x members (the data detail's chart)
    private IAxisValueFormatter axisValueFormatter;
    private Float axisMinimum;
    private Float axisMaximum;

    /**
     * The granularity is ignored here; the library keeps axis labels at least this far apart.
     */
    public void setGranularity(float granularity) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.axisValueFormatter = formatter;
    }

    /** The label the formatter gives a value (the value itself without one). */
    public String getFormattedLabel(float value) {
        return axisValueFormatter == null ? String.valueOf((int) value) : axisValueFormatter.getFormattedValue(value, this);
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public float getAxisMinimum(float dataMin) {
        return axisMinimum == null ? dataMin : axisMinimum;
    }

    public float getAxisMaximum(float dataMax) {
        // A set maximum below the data's is raised to the data's maximum; in the library a set
        // maximum holds.
        return axisMaximum == null ? dataMax : Math.max(axisMaximum, dataMax);
    }
}
