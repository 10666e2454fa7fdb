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
        float legendHeight = legend.isEnabled() ? legend.getTextSize() * 3 : 0;
        viewPortHandler.content.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - legendHeight);
        drawData(canvas, viewPortHandler.content);
        if (legend.isEnabled()) {
            drawLegend(canvas, viewPortHandler.content.bottom + legendHeight * 2 / 3);
        }
    }

    protected abstract void drawData(Canvas canvas, RectF area);

    /** The legend's labels and colours: one a data set, or one an x label for a pie. */
    protected void drawLegend(Canvas canvas, float y) {
        float x = getPaddingLeft();
        for (IDataSet set : data.getDataSets()) {
            x = drawLegendItem(canvas, x, y, set.getLabel(), set.getColor(0));
        }
    }

    protected float drawLegendItem(Canvas canvas, float x, float y, String label, int color) {
        paint.setColor(color);
        canvas.drawRect(x, y - legend.getTextSize(), x + legend.getTextSize(), y, paint);
        paint.setColor(legend.getTextColor());
        paint.setTextSize(legend.getTextSize());
        x += legend.getTextSize() * 1.5f;
        canvas.drawText(label, x, y, paint);
        return x + paint.measureText(label) + legend.getTextSize();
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
