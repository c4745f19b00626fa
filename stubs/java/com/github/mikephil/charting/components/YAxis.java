/*
 * Stand-in for MPAndroidChart's YAxis (not served here): keeps its scale and label formatter.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    /**
     * Zero until set; the library starts with six labels.
     */
    private int labelCount;
    private boolean drawTopYLabelEntry;
    /**
     * Starts false here; the library's default is true.
     */
    private boolean startAtZero;
    private float axisMaxValue;
    private ValueFormatter valueFormatter;

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setDrawTopYLabelEntry(boolean drawTopYLabelEntry) {
        this.drawTopYLabelEntry = drawTopYLabelEntry;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMaxValue(float axisMaxValue) {
        this.axisMaxValue = axisMaxValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
