// Stand-in for SpinnerDatePicker's SpinnerDatePickerDialogBuilder (1.0.x API): collects the
// context, callback, spinner theme and starting date, and builds the dialog.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

public class SpinnerDatePickerDialogBuilder {

    private Context mContext;
    private DatePickerDialog.OnDateSetListener mCallback;
    private int mSpinnerTheme;
    // today, unless the caller sets a date
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);
    private int mMonthOfYear = Calendar.getInstance().get(Calendar.MONTH);
    private int mDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    public SpinnerDatePickerDialogBuilder context(Context context) {
        mContext = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        mCallback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        mSpinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder year(int year) {
        mYear = year;
        return this;
    }

    /** 0-based, as in Calendar. */
    public SpinnerDatePickerDialogBuilder monthOfYear(int monthOfYear) {
        mMonthOfYear = monthOfYear;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dayOfMonth(int dayOfMonth) {
        mDayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(mContext, mSpinnerTheme, mCallback, mYear, mMonthOfYear, mDayOfMonth);
    }
}
