// Stand-in for the chart library's class of this name: bars as rectangles, grouped by x index,
// scaled to the largest value, each in its set's colour with its value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Only kept; the library draws a shadow behind each bar when set.
     */
    boolean drawBarShadow;
    boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float max = data.getYMax() > 0 ? data.getYMax() : 1f;
        int sets = data.getDataSets().size();
        float slot = area.width() / Math.max(1, data.getXVals().size()) / sets;
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (Entry e : set.getEntries()) {
                float left = area.left + (e.getXIndex() * sets + s) * slot + slot / 8;
                float top = area.bottom - (area.height() - set.getValueTextSize() * 2) * e.getVal() / max;
                paint.setColor(set.getColor(e.getXIndex()));
                canvas.drawRect(left, top, left + slot * 3 / 4, area.bottom, paint);
                // Always above the bar, ignoring drawValueAboveBar; the library puts values inside
                // bars when it is off.
                drawValue(canvas, set, s, e, left, top - 4);
            }
        }
    }
}
