/*
 * A vertical picker. Items are appended with addData and drawn one item height apart around the
 * view's middle, and the choice sits between two lines in larger black text. Dragging adds to
 * offset; every half item dragged moves the choice one step and takes a full item back off offset,
 * so the drawing stays continuous. Lifting the finger snaps offset back to zero, and onMeasure
 * always makes the view five items tall.
 */
package com.jp.wisdomdemo.MyselfView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: items one under another that a finger scrolls; the one in the middle is marked and
 * is the choice.
 */
public class wheelViewNew extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final List<Object> data = new ArrayList<Object>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private int centerItem;
    private float offset;// 手指拖动的距离
    private float lastY;

    public wheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 40 dp per item in pixels; at density 2 that is 80 px, so the view is 400 px
        // tall.
        itemHeight = 40 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addData(Object item) {
        data.add(item);
        invalidate();
    }

    public void setCenterItem(int index) {
        // The index is clamped to the list. On an empty list min gives -1 and max lifts it to 0,
        // so getCenterItem needs at least one item.
        centerItem = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public Object getCenterItem() {
        return data.get(centerItem);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 每拖过一项，中间项就换一项
                while (offset <= -itemHeight / 2 && centerItem < data.size() - 1) {
                    centerItem++;
                    offset += itemHeight;
                }
                while (offset >= itemHeight / 2 && centerItem > 0) {
                    centerItem--;
                    offset -= itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                break;
        }
        // Returning true keeps the MOVE and UP events coming after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setColor(Color.rgb(24, 195, 187));
        canvas.drawLine(0, middle - itemHeight / 2, getWidth(), middle - itemHeight / 2, paint);
        canvas.drawLine(0, middle + itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            float y = middle + (i - centerItem) * itemHeight + offset;
            boolean center = i == centerItem;
            paint.setColor(center ? Color.BLACK : Color.GRAY);
            paint.setTextSize(itemHeight * (center ? 0.5f : 0.4f));
            // Adding a third of the text size moves the baseline down, so the text sits roughly
            // centred on its slot's y.
            canvas.drawText(data.get(i).toString(), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
