// Stand-in for the chart library's class of this name: the x labels and data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<D extends IDataSet> {
    private final List<String> xVals;
    private final List<D> dataSets;
    private boolean drawValues = true;

    public ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    /** The largest value of all sets, 0 when none is above it. */
    public float getYMax() {
        float max = 0f;
        for (D set : dataSets) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
