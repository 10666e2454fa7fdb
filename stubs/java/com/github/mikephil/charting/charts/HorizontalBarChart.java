// Stand-in for the chart library's class of this name: bars drawn sideways, one row an x index,
// with the x labels beside them when the x axis draws labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the library's fitScreen resets all zoom and drag so the whole chart is shown.
     */
    public void fitScreen() {
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float labelWidth = 0;
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        paint.setTextSize(xAxis.getTextSize());
        if (labels) {
            for (String label : data.getXVals()) {
                labelWidth = Math.max(labelWidth, paint.measureText(label) + 8);
            }
        }
        float max = data.getYMax() > 0 ? data.getYMax() : 1f;
        float row = area.height() / Math.max(1, data.getXVals().size());
        float barsLeft = area.left + labelWidth;
        float barsWidth = area.width() - labelWidth - 40;
        if (labels) {
            paint.setColor(xAxis.getTextColor());
            for (int i = 0; i < data.getXVals().size(); i++) {
                canvas.drawText(data.getXVals().get(i), area.left, area.top + row * i + row / 2, paint);
            }
        }
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (Entry e : set.getEntries()) {
                float top = area.top + row * e.getXIndex() + row / 8;
                float right = barsLeft + barsWidth * e.getVal() / max;
                paint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(barsLeft, top, right, top + row * 3 / 4, paint);
                drawValue(canvas, set, s, e, right + 4, top + row / 2);
            }
        }
    }
}
