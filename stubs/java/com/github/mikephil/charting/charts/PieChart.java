// Stand-in for the chart library's class of this name: the slices as arcs in proportion to their
// values, each in its colour, with the x labels as the legend. Hole, rotation and text switches
// only tune looks and are kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    float holeRadius;
    /**
     * Only kept: no hole, centre text or slice labels are drawn here, though the library draws
     * each of these when enabled.
     */
    boolean drawHole;
    float transparentCircleRadius;
    boolean drawSliceText;
    boolean drawCenterText;
    /**
     * Only kept: slices and values use raw values, where the library turns them into percentages
     * of the total first.
     */
    boolean usePercentValues;
    float rotationAngle;
    boolean rotationEnabled;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float radius) {
        holeRadius = radius;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setTransparentCircleRadius(float radius) {
        transparentCircleRadius = radius;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (Entry e : set.getEntries()) {
            total += e.getVal();
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(area.width(), area.height());
        RectF oval = new RectF(area.centerX() - size / 2, area.centerY() - size / 2,
                area.centerX() + size / 2, area.centerY() + size / 2);
        float angle = rotationAngle;
        for (Entry e : set.getEntries()) {
            float sweep = 360f * e.getVal() / total;
            paint.setColor(set.getColor(e.getXIndex()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            drawValue(canvas, set, 0, e, (float) (oval.centerX() + Math.cos(middle) * size / 3),
                    (float) (oval.centerY() + Math.sin(middle) * size / 3));
            angle += sweep;
        }
    }

    @Override
    protected List<String> legendLabels() {
        return data.getXVals();
    }

    @Override
    protected int legendColor(int index) {
        return data.getDataSet().getColor(index);
    }
}
