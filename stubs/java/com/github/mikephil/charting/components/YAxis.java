// Stand-in for the chart library's class of this name: a y axis; bars start at its minimum.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    float axisMinValue;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }
}
