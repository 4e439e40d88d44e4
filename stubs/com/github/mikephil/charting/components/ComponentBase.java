/*
 * Stand-in for MPAndroidChart's chart component base (MPAndroidChart is not served; see
 * HorizontalBarChart). a(boolean) = setEnabled, a(int) = setTextColor, a(float) = setTextSize.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    boolean enabled = true;
    int textColor = 0xFF000000;
    float textSize = 10f;

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int color) {
        textColor = color;
    }

    public void a(float size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
