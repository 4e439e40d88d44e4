/*
 * Stand-in for MPAndroidChart's bar data set (see HorizontalBarChart). g(int) = setColor,
 * a(float) = setValueTextSize, a(boolean) = setDrawValues, d(int) = setValueTextColor.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the entries and keeps the style it is set; MPAndroidChart's set keeps the caller's list
 * and computes its value range.
 */
public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = 0xFF448AFF;
    private float valueTextSize = 10f;
    private boolean drawValues = true;
    private int valueTextColor = 0xFF000000;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public void g(int color) {
        this.color = color;
    }

    public void a(float size) {
        valueTextSize = size;
    }

    public void a(boolean draw) {
        drawValues = draw;
    }

    public void d(int color) {
        valueTextColor = color;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
