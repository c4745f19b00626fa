// Stand-in for the MPAndroidChart library (JitPack only, not served here): only the members the
// app calls. LineChart draws its data sets as filled lines with the axis labels the formatters give.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
