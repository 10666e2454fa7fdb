// Stand-in for the chart library's interface of this name: a data set that a BarChart draws.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
