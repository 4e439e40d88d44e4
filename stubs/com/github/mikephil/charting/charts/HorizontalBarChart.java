/*
 * Stand-in for MPAndroidChart's horizontal bar chart (MPAndroidChart is not served): one row per
 * entry, its x label (unless the x axis hides labels), a bar whose length is the entry's share of
 * the largest value, and the value when the data set draws values. Without data it shows the
 * no-data text. e() = clear, a(int, int) = animateXY (rows appear at once).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class HorizontalBarChart extends LinearLayout {

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private BarData data;
    private String noDataText = "No chart data available.";
    private String description = "";

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        render();
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, which draws a grey shadow behind each bar when
     * this is set.
     */
    public void setDrawBarShadow(boolean draw) {
    }

    public void setDrawValueAboveBar(boolean above) {
    }

    /**
     * This and setPinchZoom are ignored here, whereas MPAndroidChart turns those zoom gestures on
     * or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * The text is kept but never shown in this stub, whereas MPAndroidChart draws the description
     * on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        if (data == null) {
            render();
        }
    }

    public void setData(BarData data) {
        this.data = data;
        render();
    }

    public void e() {
        data = null;
        render();
    }

    public void a(int durationX, int durationY) {
    }

    private void render() {
        removeAllViews();
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText(noDataText);
            empty.setGravity(Gravity.CENTER);
            addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return;
        }
        BarDataSet set = data.getDataSet();
        float max = 0f;
        for (BarEntry entry : set.getEntries()) {
            max = Math.max(max, entry.getVal());
        }
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (BarEntry entry : set.getEntries()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (xAxis.isDrawLabelsEnabled()) {
                TextView label = new TextView(getContext());
                int index = entry.getXIndex();
                label.setText(index >= 0 && index < data.getXVals().size() ? data.getXVals().get(index) : "");
                label.setTextColor(xAxis.getTextColor());
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, xAxis.getTextSize());
                row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.35f));
            }
            // A negative value gets an empty bar here, whereas MPAndroidChart draws it on the
            // other side of the zero line.
            float share = max > 0 ? Math.max(0f, entry.getVal()) / max : 0f;
            LinearLayout track = new LinearLayout(getContext());
            View bar = new View(getContext());
            bar.setBackgroundColor(set.getColor());
            track.addView(bar, new LayoutParams(0, barHeight, share));
            track.addView(new View(getContext()), new LayoutParams(0, barHeight, 1f - share));
            row.addView(track, new LayoutParams(0, barHeight, 0.5f));
            if (set.isDrawValuesEnabled()) {
                TextView value = new TextView(getContext());
                value.setText(String.valueOf(entry.getVal()));
                value.setTextColor(set.getValueTextColor());
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, set.getValueTextSize());
                row.addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.15f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
