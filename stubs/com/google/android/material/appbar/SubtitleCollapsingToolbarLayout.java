/*
 * Stand-in for SubtitleCollapsingToolbarLayout (com.hendraanggrian.material:collapsingtoolbarlayout-subtitle,
 * which keeps the package of material's appbar and isn't served): a vertical layout that shows its
 * children (the toolbar) and under them the title and the subtitle it is given, in white as the
 * library's expanded title. It does not collapse.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubtitleCollapsingToolbarLayout extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        titleView.setTextColor(Color.WHITE);
        subtitleView.setTextColor(Color.WHITE);
        titleView.setPadding(padding, 0, padding, 0);
        subtitleView.setPadding(padding, 0, padding, padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(titleView);
        addView(subtitleView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }
}
