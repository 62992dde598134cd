// Stand-in for MPAndroidChart (not served here), a renderer: a chart's description label, kept and not drawn.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
