// Stand-in for the chart library's class of this name: the area a chart draws in, handed to a
// ValueFormatter. Only what this project's code calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    public final RectF content = new RectF();
}
