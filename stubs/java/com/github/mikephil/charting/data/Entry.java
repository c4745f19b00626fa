/*
 * Stand-in for MPAndroidChart's Entry (not served here): one value at an x index (2.x), or one
 * point (x, y) (3.x, the data detail's chart); which one the LineData it goes into tells.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float first;
    private final float second;

    /** 2.x: a value at an x index. */
    public Entry(float val, int xIndex) {
        this.first = val;
        this.second = xIndex;
    }

    /** 3.x: the point (x, y). */
    public Entry(float x, float y) {
        this.first = x;
        this.second = y;
    }

    public float getVal() {
        return first;
    }

    public int getXIndex() {
        return (int) second;
    }

    public float getX() {
        return first;
    }

    public float getY() {
        return second;
    }
}
