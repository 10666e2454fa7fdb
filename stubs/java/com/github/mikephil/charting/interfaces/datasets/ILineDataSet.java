// Stand-in for the chart library's interface of this name: a data set that a LineChart draws.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
    float getLineWidth();

    int getCircleColor();
}
