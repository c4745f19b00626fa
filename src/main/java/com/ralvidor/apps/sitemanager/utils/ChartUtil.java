/*
 * Configures and fills an MPAndroidChart line chart with the pv and uv series of a SiteStat.
 * initChart runs once on a chart to fix its look and input behaviour. setData then derives a
 * rounded y-axis maximum, builds x labels from the shorter series, and adds two filled datasets,
 * one per series, both tied to the left axis. generateStaticsData builds a repeatable sample
 * SiteStat that can feed the same path.
 */
package com.ralvidor.apps.sitemanager.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.ralvidor.apps.sitemanager.R;
import com.sohu.sdk.models.SiteStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChartUtil {

    /**
     * Gives the chart a static look. Touch stays on, but dragging, scaling, zoom and highlighting
     * are off, the legend is hidden, and only the left axis is drawn.
     */
    public static void initChart(Context mContext, LineChart mChart) {
        // no description text
        mChart.setDescription("");
        mChart.setHighlightEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // set the friction coef
        mChart.setDragDecelerationFrictionCoef(0.9f);

        // no dragging
        mChart.setDragEnabled(false);

        // no scaling
        mChart.setScaleEnabled(false);

        // no grid background
        mChart.setDrawGridBackground(false);

        mChart.setHighlightPerDragEnabled(false);

        mChart.setPinchZoom(false);
        mChart.setDoubleTapToZoomEnabled(false);

        // Animates along the x direction for 1500 ms.
        mChart.animateX(1500);
        // hide the legend
        mChart.getLegend();
        mChart.getLegend().setEnabled(false);

        int axisTextColor = mContext.getResources().getColor(R.color.fragment_site_axis_label_txt);

        int axisGridColor = mContext.getResources().getColor(R.color.fragment_site_axis_grid_line);
        // The int cast truncates the dimension to whole pixels.
        int axisGridWidth = (int) mContext.getResources().getDimension(R.dimen.fragment_site_axis_grid_line_width);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(axisTextColor);
        // Vertical grid lines are off, so the grid color and width set below only show if drawing
        // is turned back on.
        xAxis.setDrawGridLines(false);

        xAxis.setGridColor(axisGridColor);
        xAxis.setGridLineWidth(axisGridWidth);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = mChart.getAxisLeft();
        // Five labels match the five equal steps that getMaxValue rounds the axis maximum to.
        leftAxis.setLabelCount(5);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setTextSize(10f);
        leftAxis.setGridColor(axisGridColor);
        leftAxis.setTextColor(axisTextColor);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setStartAtZero(true);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Values under 10000 show as rounded integers, so 9999.6 shows as "10000". Larger
                // values show whole ten-thousands with a "w" suffix, so 25000 becomes "2w".
                if (v < 10000)
                    return String.valueOf(Math.round(v));
                else
                    return String.valueOf((int)(v / 10000)) + "w";
            }
        });
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /*
     * 模拟数据
     */
    public static SiteStat generateStaticsData(int maxValue, int count) {
        SiteStat siteStat = new SiteStat();
        siteStat.pv = new ArrayList<>();
        siteStat.uv = new ArrayList<>();
        // Seeding with maxValue makes the uv values repeat for the same arguments. maxValue must
        // be positive or nextInt throws.
        Random random = new Random(maxValue);
        // Every item gets this one fixed date, which setData later splits into its label.
        String date = "2015/09/10";

        for (int i = 0; i < count; i++) {
            int randomInt = random.nextInt(maxValue);
            SiteStat.StatItem item = new SiteStat.StatItem();
            item.count = randomInt;
            item.date = date;
            siteStat.uv.add(item);
        }
        // pv counts fall off as maxValue / i. For example, maxValue 100 and count 3 give 100, 50
        // and 33.
        for (int i = 1; i <= count; i++) {
            int randomInt = maxValue / i;
            SiteStat.StatItem item = new SiteStat.StatItem();
            item.count = randomInt;
            item.date = date;
            siteStat.pv.add(item);
        }
        return siteStat;
    }

    public static void setData(Context mContext, LineChart mChart, SiteStat siteStat) {
        // If either list is null, the chart is left untouched.
        if (siteStat.pv == null || siteStat.uv == null) return;
        // Only the first xNum points of each series are drawn, so the tail of the longer list is
        // dropped.
        int xNum = Math.min(siteStat.pv.size(), siteStat.uv.size());

        List<SiteStat.StatItem> minLengthItem;
        // Labels come from the shorter list; when both lists are the same length, uv is used.
        if (siteStat.pv.size() < siteStat.uv.size()) {
            minLengthItem = siteStat.pv;
        } else {
            minLengthItem = siteStat.uv;
        }
        int max = getMaxValue(xNum, siteStat);

        // The axis maximum is set before any date is checked, so it stays changed even if a bad
        // date makes the method return below.
        mChart.getAxisLeft().setAxisMaxValue(max);

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < xNum; i++) {
            String[] date = minLengthItem.get(i).date.split("/");
            // A date that doesn't split into exactly three parts on "/" stops the method before
            // any data is set, so the chart keeps its previous data.
            if (date.length != 3) {
                return;
            }
            // Joins the second and third parts with a dot, so "x/y/z" becomes "y.z".
            xVals.add(String.format("%s.%s", date[1], date[2]));
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(getPV(mContext, xNum, siteStat)); // add the datasets
        dataSets.add(getUV(mContext, xNum, siteStat));

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // set data
        mChart.setData(data);
        // The chart recalculates from the new data, then redraws.
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * Returns a y-axis maximum made of five equal steps. Each step is max/5 rounded up to a single
     * leading digit followed by zeros. If every count is zero, or the lists are empty, it returns
     * 10.
     */
    private static int getMaxValue(int count, SiteStat siteStat) {
        int max = 0;
        for (int i = 0; i < count; i++) {
            int value = siteStat.pv.get(i).count;
            if (value > max)
                max = value;
        }
        for (int i = 0; i < count; i++) {
            int value = siteStat.uv.get(i).count;
            if (value > max)
                max = value;
        }

        if (max != 0) {
            // Example: max 123 gives rawRange 24.6 and srcRange 25.
            float rawRange = max / 5f;//5条线
            int srcRange = (int) Math.ceil(rawRange);
            int i = 0;
            // Each pass drops the last digit, rounding up when that digit was nonzero, and counts
            // the dropped digits in i. For 25 the first pass gives 3 with i at 1; the next pass
            // gives 3 × 10 = 30, so the method returns 150.
            while (true) {
                int quot = srcRange / 10;
                int remainder = srcRange % 10;
                if (quot == 0) {
                    srcRange = (int) (remainder * Math.pow(10, i));
                    break;
                }
                srcRange = quot;
                if (remainder != 0)
                    srcRange++;
                i++;
            }
            return srcRange * 5;//5条线
        }
        return 10;//默认最大值
    }

    /**
     * Builds the pv dataset: x index i gets pv[i].count. It is drawn as a filled area with no
     * circles, no value labels and zero line width, at fill alpha 77 of 255.
     */
    private static LineDataSet getPV(Context mContext, int count, SiteStat siteStat) {
        int pvLineColor = mContext.getResources().getColor(R.color.fragment_site_line_pv);
        ArrayList<Entry> yVals1 = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(siteStat.pv.get(i).count, i));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(pvLineColor);
        set1.setCircleSize(0f);
        set1.setCubicIntensity(0.2f);
        set1.setDrawCubic(false);//曲线
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        set1.setLineWidth(0f);
        set1.setFillAlpha(77);
        set1.setFillColor(pvLineColor);
        set1.setHighLightColor(pvLineColor);

        return set1;
    }

    /**
     * Mirrors getPV for the uv series in its own color; both areas overlap on the left axis.
     */
    private static LineDataSet getUV(Context mContext, int count, SiteStat siteStat) {
        int uvLineColor = mContext.getResources().getColor(R.color.fragment_site_line_uv);
        ArrayList<Entry> yVals2 = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            yVals2.add(new Entry(siteStat.uv.get(i).count, i));
        }
        // create a dataset and give it a type
        LineDataSet set2 = new LineDataSet(yVals2, "DataSet 2");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(uvLineColor);
        set2.setDrawCubic(false);//曲线
        set2.setDrawFilled(true);
        set2.setCircleSize(0f);
        set2.setLineWidth(0f);
        set2.setDrawValues(false);
        set2.setFillAlpha(77);
        set2.setFillColor(uvLineColor);
        set2.setHighLightColor(uvLineColor);

        return set2;
    }

}
