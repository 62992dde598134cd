// Stand-in for MPAndroidChart (not served here), a renderer: a chart view that keeps the data it is
// given, readable back through getData(), and draws nothing but an empty view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;

public abstract class Chart<T> extends View {
    private T data;
    private final Description description = new Description();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public void animateY(int durationMillis) {
    }
}
