/*
 * Stand-in for MPAndroidChart (not served here): the 3.x members the older manager's data detail
 * calls, beside the 2.x ones of the site builder's chart.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
