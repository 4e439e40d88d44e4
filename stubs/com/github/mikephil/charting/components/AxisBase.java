/*
 * Stand-in for MPAndroidChart's axis base (see HorizontalBarChart). b(boolean) = setDrawAxisLine,
 * b(int) = setAxisLineColor, c(boolean) = setDrawGridLines, d(boolean) = setDrawLabels.
 */
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {

    boolean drawAxisLine = true;
    int axisLineColor = 0xFF808080;
    boolean drawGridLines = true;
    boolean drawLabels = true;

    public void b(boolean draw) {
        drawAxisLine = draw;
    }

    public void b(int color) {
        axisLineColor = color;
    }

    public void c(boolean draw) {
        drawGridLines = draw;
    }

    public void d(boolean draw) {
        drawLabels = draw;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}
