// Stand-in for the MPAndroidChart library (JitPack only, not served here): only the members the
// app calls. LineChart draws its data sets as filled lines with the axis labels the formatters give.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
