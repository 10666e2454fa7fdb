// Stand-in for the chart library's class of this name: what both axes share. The drawing reads
// only whether labels are drawn; the line and grid switches only tune looks and are kept.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    boolean drawAxisLine = true;
    boolean drawGridLines = true;
    boolean drawLabels = true;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
