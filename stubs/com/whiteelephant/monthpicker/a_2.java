/*
 * Stand-in for MonthAndYearPicker's dialog (MonthPickerDialog, not served), under the short names
 * the app uses: a month and a year wheel, OK hands the choice (month zero-based) to the date-set
 * listener. Builder d_2: a(int) = setActivatedMonth, b(int) = setActivatedYear, c(int) =
 * setMaxYear, d(int) = setMinMonth, e(int) = setMinYear, a(int, int) = setMonthRange,
 * a(String) = setTitle, a(g_2) / a(h_2) = the month / year changed listeners, a() = build.
 * Listeners f_2 = OnDateSetListener, g_2 = OnMonthChangedListener, h_2 = OnYearChangedListener.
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

public class a_2 extends AlertDialog {

    public interface f_2 {
        void a(int selectedMonth, int selectedYear);
    }

    public interface g_2 {
        void a(int selectedMonth);
    }

    public interface h_2 {
        void a(int selectedYear);
    }

    a_2(final d_2 builder) {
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
                builder.monthChangedListener.a(newValue);
            }
        });
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (builder.yearChangedListener != null) {
                builder.yearChangedListener.a(newValue);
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
                builder.dateSetListener.a(monthPicker.getValue(), yearPicker.getValue());
            }
        });
        setButton(BUTTON_NEGATIVE, builder.context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public static class d_2 {

        final Context context;
        final f_2 dateSetListener;
        int month;
        int year;
        int minMonth = Calendar.JANUARY;
        int maxMonth = Calendar.DECEMBER;
        int minYear = 1900;
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 50;
        String title;
        g_2 monthChangedListener;
        h_2 yearChangedListener;

        public d_2(Context context, f_2 dateSetListener, int year, int month) {
            this.context = context;
            this.dateSetListener = dateSetListener;
            this.year = year;
            this.month = month;
        }

        public d_2 a(int activatedMonth) {
            month = activatedMonth;
            return this;
        }

        public d_2 b(int activatedYear) {
            year = activatedYear;
            return this;
        }

        public d_2 c(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public d_2 d(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public d_2 e(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public d_2 a(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public d_2 a(String title) {
            this.title = title;
            return this;
        }

        public d_2 a(g_2 listener) {
            monthChangedListener = listener;
            return this;
        }

        public d_2 a(h_2 listener) {
            yearChangedListener = listener;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
