/*
 * Stand-in for MPAndroidChart's AxisBase (not served here): keeps the axis settings it is given.
 */
package com.github.mikephil.charting.components;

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
}
