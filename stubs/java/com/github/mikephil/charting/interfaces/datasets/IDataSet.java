// Stand-in for the chart library: what a chart reads back from any data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet {
    List<? extends Entry> getEntries();

    String getLabel();

    int getColor(int index);

    ValueFormatter getValueFormatter();

    float getValueTextSize();
}
