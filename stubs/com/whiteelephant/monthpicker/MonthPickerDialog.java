/*
 * Stand-in for MonthAndYearPicker's dialog (MonthPickerDialog, not served): a month and a year
 * wheel, OK hands the choice (month zero-based) to the date-set listener.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds an alert dialog from a Builder's settings. It has a month wheel showing the locale's
 * short month names from minMonth to maxMonth, and a year wheel from minYear to maxYear. Each
 * wheel starts at the builder's month or year, clamped into its range, and does not wrap. Turning
 * a wheel notifies the optional month or year listener. OK hands the zero-based month and the year
 * to the date-set listener, and Cancel only closes the dialog.
 */
public class MonthPickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    MonthPickerDialog(final Builder builder) {
        super(builder.context);
        final NumberPicker monthPicker = new NumberPicker(builder.context);
        String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        monthPicker.setMinValue(builder.minMonth);
        monthPicker.setMaxValue(builder.maxMonth);
        monthPicker.setDisplayedValues(Arrays.copyOfRange(months, builder.minMonth, builder.maxMonth + 1));
        monthPicker.setValue(Math.max(builder.minMonth, Math.min(builder.maxMonth, builder.month)));
        monthPicker.setWrapSelectorWheel(false);
        final NumberPicker yearPicker = new NumberPicker(builder.context);
        yearPicker.setMinValue(builder.minYear);
        yearPicker.setMaxValue(builder.maxYear);
        yearPicker.setValue(Math.max(builder.minYear, Math.min(builder.maxYear, builder.year)));
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (builder.monthChangedListener != null) {
                builder.monthChangedListener.onMonthChanged(newValue);
            }
        });
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (builder.yearChangedListener != null) {
                builder.yearChangedListener.onYearChanged(newValue);
            }
        });
        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        wheels.addView(monthPicker, half);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(half));
        setView(wheels);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        setButton(BUTTON_POSITIVE, builder.context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (builder.dateSetListener != null) {
                builder.dateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, builder.context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public static class Builder {

        final Context context;
        final OnDateSetListener dateSetListener;
        int month;
        int year;
        int minMonth = Calendar.JANUARY;
        int maxMonth = Calendar.DECEMBER;
        int minYear = 1900;
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 50;
        String title;
        OnMonthChangedListener monthChangedListener;
        OnYearChangedListener yearChangedListener;

        public Builder(Context context, OnDateSetListener dateSetListener, int year, int month) {
            this.context = context;
            this.dateSetListener = dateSetListener;
            this.year = year;
            this.month = month;
        }

        public Builder setActivatedMonth(int activatedMonth) {
            month = activatedMonth;
            return this;
        }

        public Builder setActivatedYear(int activatedYear) {
            year = activatedYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setMinMonth(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            monthChangedListener = listener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            yearChangedListener = listener;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
