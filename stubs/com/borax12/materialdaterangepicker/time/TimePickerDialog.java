/*
 * Stand-in for the material date range picker's time range dialog (TimePickerDialog, not
 * served): a "From" and a "To" time of day; OK hands both to the OnTimeSetListener.
 */
package com.borax12.materialdaterangepicker.time;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        final RadialPickerLayout start = new RadialPickerLayout(getActivity(), hourOfDay, minute, is24HourMode);
        final RadialPickerLayout end = new RadialPickerLayout(getActivity(), hourOfDay, minute, is24HourMode);
        column.addView(label("From"));
        column.addView(start);
        column.addView(label("To"));
        column.addView(end);
        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(getActivity());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimeSet(start, start.getHours(), start.getMinutes(), end.getHours(), end.getMinutes());
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        column.addView(buttons);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(column);
        return scroll;
    }

    private TextView label(String text) {
        TextView label = new TextView(getActivity());
        label.setText(text);
        return label;
    }
}
