// Stand-in for MPAndroidChart (not served here), a renderer: a labelled list of entries with their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T> {
    private final List<T> entries;
    private final String label;
    private int[] colors;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
