// Stand-in for the chart library's class of this name: a chart view that keeps its data and
// draws it plainly (no renderer is rebuilt). Setters that only tune looks, touch or animation keep
// their value and do nothing more.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    protected T data;
    protected final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String description;
    String noDataTextDescription;
    boolean touchEnabled = true;
    float[] extraOffsets = new float[4];
    int animationMillis;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets = new float[]{left, top, right, bottom};
    }

    public void highlightValues(Object[] highs) {
    }

    public void animateX(int millis) {
        animationMillis = millis;
    }

    public void animateXY(int millisX, int millisY) {
        animationMillis = Math.max(millisX, millisY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float line = legend.getTextSize() * 1.5f;
        float legendHeight = legend.isEnabled() ? line * (1 + layoutLegend(null, 0)) : 0;
        viewPortHandler.content.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - legendHeight);
        drawData(canvas, viewPortHandler.content);
        if (legend.isEnabled()) {
            layoutLegend(canvas, viewPortHandler.content.bottom + legend.getTextSize() * 2);
        }
    }

    protected abstract void drawData(Canvas canvas, RectF area);

    /** The legend's labels: one a data set, or one an x label for a pie. */
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (IDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    protected int legendColor(int index) {
        return data.getDataSets().get(index).getColor(0);
    }

    /**
     * Lays the legend out in lines from the baseline y; with word wrap on, an entry that does not
     * fit goes to the next line. Draws it when a canvas is given; returns the number of lines.
     */
    protected int layoutLegend(Canvas canvas, float y) {
        float size = legend.getTextSize();
        paint.setTextSize(size);
        float x = getPaddingLeft();
        int lines = 1;
        List<String> labels = legendLabels();
        for (int i = 0; i < labels.size(); i++) {
            float width = size * 1.5f + paint.measureText(labels.get(i));
            if (legend.isWordWrapEnabled() && x > getPaddingLeft() && x + width > getWidth() - getPaddingRight()) {
                x = getPaddingLeft();
                y += size * 1.5f;
                lines++;
            }
            if (canvas != null) {
                drawLegendItem(canvas, x, y, labels.get(i), legendColor(i));
            }
            x += width + size;
        }
        return lines;
    }

    private void drawLegendItem(Canvas canvas, float x, float y, String label, int color) {
        paint.setColor(color);
        canvas.drawRect(x, y - legend.getTextSize(), x + legend.getTextSize(), y, paint);
        paint.setColor(legend.getTextColor());
        canvas.drawText(label, x + legend.getTextSize() * 1.5f, y, paint);
    }

    /** Writes an entry's value through its set's ValueFormatter, when values are drawn. */
    protected void drawValue(Canvas canvas, IDataSet set, int setIndex, Entry entry, float x, float y) {
        if (!data.isDrawValuesEnabled()) {
            return;
        }
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(set.getValueTextSize());
        canvas.drawText(set.getValueFormatter().getFormattedValue(entry.getVal(), entry, setIndex,
                viewPortHandler), x, y, paint);
    }
}
