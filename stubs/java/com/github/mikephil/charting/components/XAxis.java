// Stand-in for the chart library's class of this name: the x axis; its position, grid colour
// and clipping only tune looks and are kept.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    XAxisPosition position = XAxisPosition.BOTTOM;
    int gridColor;
    boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
