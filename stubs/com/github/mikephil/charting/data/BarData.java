// Stand-in for MPAndroidChart (not served here), a renderer: the bar chart's data.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet[] dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
