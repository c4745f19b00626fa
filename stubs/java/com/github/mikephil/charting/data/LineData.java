/*
 * Stand-in for MPAndroidChart's LineData (not served here): the x labels and the data sets.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    /** 3.x: the data sets alone, their entries points (x, y); getXVals() is then null. */
    public LineData(LineDataSet... dataSets) {
        this.xVals = null;
        this.dataSets = java.util.Arrays.asList(dataSets);
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
