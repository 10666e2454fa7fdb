// Stand-in for the chart library's class of this name: each set as a polyline in its colour and
// width with a dot per entry in its dot colour, each value written above its dot and the x labels
// underneath.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float max = data.getYMax() > 0 ? data.getYMax() : 1f;
        float labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? xAxis.getTextSize() * 2 : 0;
        float bottom = area.bottom - labels;
        float step = area.width() / Math.max(1, data.getXVals().size());
        paint.setTextSize(xAxis.getTextSize());
        paint.setColor(xAxis.getTextColor());
        for (int i = 0; labels > 0 && i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), area.left + step * i, area.bottom, paint);
        }
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            List<? extends Entry> entries = set.getEntries();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = area.left + step * e.getXIndex() + step / 2;
                float y = bottom - (bottom - area.top - set.getValueTextSize() * 2) * e.getVal() / max;
                paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
                paint.setColor(set.getColor(0));
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setColor(set.getCircleColor());
                // A fixed radius of 4 pixels, whatever circle size the data set names, where the
                // library sizes the dot from that setting in dp.
                canvas.drawCircle(x, y, 4, paint);
                drawValue(canvas, set, s, e, x, y - 6);
                lastX = x;
                lastY = y;
            }
        }
    }
}
