// Stand-in for SpinnerDatePicker's DatePicker (com.tsongkha.spinnerdatepicker): day, month and
// year spinners in the order of the device's date format. The day spinner follows the length of
// the chosen month. Months are 0-based, as in Calendar.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DatePicker extends LinearLayout {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final NumberPicker mDaySpinner;
    private final NumberPicker mMonthSpinner;
    private final NumberPicker mYearSpinner;

    DatePicker(Context context, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        setGravity(Gravity.CENTER);
        mDaySpinner = new NumberPicker(context);
        mMonthSpinner = new NumberPicker(context);
        mMonthSpinner.setMinValue(0);
        mMonthSpinner.setMaxValue(11);
        mMonthSpinner.setDisplayedValues(new DateFormatSymbols().getShortMonths());
        mYearSpinner = new NumberPicker(context);
        mYearSpinner.setMinValue(MIN_YEAR);
        mYearSpinner.setMaxValue(MAX_YEAR);
        mYearSpinner.setWrapSelectorWheel(false);

        // The library's picker, which follows Android's spinner DatePicker, carries a wrap of the
        // day or month spinner into the next month or year. Here the day spinner has no listener,
        // and a month wrap from 11 to 0 only recomputes the day range, leaving the year unchanged.
        NumberPicker.OnValueChangeListener monthOrYearChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mMonthSpinner.setOnValueChangedListener(monthOrYearChanged);
        mYearSpinner.setOnValueChangedListener(monthOrYearChanged);

        for (char field : DateFormat.getDateFormatOrder(context)) {
            addView(field == 'd' ? mDaySpinner : field == 'M' ? mMonthSpinner : mYearSpinner);
        }

        mYearSpinner.setValue(year);
        mMonthSpinner.setValue(monthOfYear);
        updateDayRange();
        mDaySpinner.setValue(Math.min(dayOfMonth, mDaySpinner.getMaxValue()));
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearSpinner.getValue(), mMonthSpinner.getValue(), 1);
        mDaySpinner.setMinValue(1);
        mDaySpinner.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return mYearSpinner.getValue();
    }

    public int getMonth() {
        return mMonthSpinner.getValue();
    }

    public int getDayOfMonth() {
        return mDaySpinner.getValue();
    }
}
