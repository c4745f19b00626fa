/*
 * Stand-in for MPAndroidChart's LineChart (not served by the registries here): it keeps the data
 * and axis settings it is given and draws each data set as a plain line over its axes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "";

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Touch, drag, zoom, highlight and grid-background settings are all ignored here; the library
     * applies them.
     */
    public void setHighlightEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Draws at once without animating, unlike the library.
     */
    public void animateX(int durationMillis) {
    }

    // 3.x members (the data detail's chart); animations end at once
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the data lines are drawn, plus the x labels for 3.x data; there is no grid, legend,
        // description or circles at the values, all of which the library draws.
        super.onDraw(canvas);
        if (data != null && data.getXVals() == null) {
            drawPoints(canvas);
            return;
        }
        if (data == null || data.getXValCount() < 2) {
            return;
        }
        // The 2.x scale runs from 0 to the left axis's set maximum, or from 0 to 1 when none is
        // set, instead of fitting the data's range as the library does.
        float max = axisLeft.getAxisMaxValue() > 0 ? axisLeft.getAxisMaxValue() : 1;
        float stepX = getWidth() / (float) (data.getXValCount() - 1);
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Math.max(2f, set.getLineWidth()));
            for (int i = 1; i < set.getEntryCount(); i++) {
                float y0 = getHeight() * (1 - set.getEntry(i - 1).getVal() / max);
                float y1 = getHeight() * (1 - set.getEntry(i).getVal() / max);
                canvas.drawLine(stepX * (i - 1), y0, stepX * i, y1, paint);
            }
        }
    }

    /** 3.x data: each set as a line through its points, the x axis labelled by its formatter. */
    private void drawPoints(Canvas canvas) {
        float xMax = 1, yMax = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                xMax = Math.max(xMax, set.getEntry(i).getX());
            }
            yMax = Math.max(yMax, set.getYMax());
        }
        yMax = axisLeft.getAxisMaximum(Math.max(yMax, 1));
        float bottom = getHeight() - 30;
        paint.setTextSize(20);
        for (int x = 0; x <= (int) xMax; x++) {
            paint.setColor(0xFF888888);
            canvas.drawText(xAxis.getFormattedLabel(x), getWidth() * x / xMax * 0.9f, getHeight() - 5, paint);
        }
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Math.max(2f, set.getLineWidth()));
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntry(i - 1);
                Entry b = set.getEntry(i);
                canvas.drawLine(getWidth() * a.getX() / xMax * 0.9f, bottom * (1 - a.getY() / yMax),
                        getWidth() * b.getX() / xMax * 0.9f, bottom * (1 - b.getY() / yMax), paint);
            }
        }
    }
}
