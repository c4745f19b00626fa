/*
 * Stand-in for MPAndroidChart (not served here): the 3.x members the older manager's data detail
 * calls, beside the 2.x ones of the site builder's chart.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        Linear
    }
}
