/*
 * Builds an AlertDialog whose content is two NumberPickers laid side by side in code. A private
 * Calendar holds the selected year and month. Every spinner change, and one initial call, goes
 * through dateUpdate, which writes the change into that Calendar, clamps it to the range between
 * minCalendar and maxCalendar, and writes both values back to the spinners. On OK, the Calendar's
 * year and month go to the listener.
 */
package com.talvarel.tuoficinaonline.support.customviews.monthdatepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Dialog with a month spinner and a year spinner, limited to the months between a minimum and a
 * maximum date. The month is zero-based, as in Calendar.
 */
public class MonthYearPickerDialog extends AlertDialog implements IPickerView {

    private static final int MONTHS_IN_YEAR = 12;

    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    /**
     * Selected month, always held on day 1. Its time fields come from clear(), so only year and
     * month matter.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final Calendar minCalendar = Calendar.getInstance();
    private final Calendar maxCalendar = Calendar.getInstance();

    public MonthYearPickerDialog(Context context, int month, int year, long minDate, long maxDate,
                                 OnDateSetListener onDateSetListener) {
        super(context);
        // Bounds given in the wrong order are swapped. A minDate later than maxDate still gives a
        // valid range.
        minCalendar.setTimeInMillis(Math.min(minDate, maxDate));
        maxCalendar.setTimeInMillis(Math.max(minDate, maxDate));
        // Day 1 keeps month arithmetic from spilling into the next month.
        calendar.clear();
        // For example, month 1 and year 2024 gives 1 February 2024, 00:00.
        calendar.set(year, month, 1);

        monthSpinner = new NumberPicker(context);
        yearSpinner = new NumberPicker(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 16 dp margin on each side of both spinners, converted to pixels with the screen density.
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        params.setMargins(margin, 0, margin, 0);
        layout.addView(monthSpinner, params);
        layout.addView(yearSpinner, params);
        setView(layout);

        // Sets the range to 0..11 first. setShortMonth then trims the maximum to fit the labels.
        setNumberOfMonth(MONTHS_IN_YEAR);
        // getShortMonths returns 13 entries. Copying to 12 keeps labels matched to values 0..11,
        // since NumberPicker needs at least max - min + 1 displayed values.
        setShortMonth(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), MONTHS_IN_YEAR));
        // Without wrapping, scrolling past December does not jump to January of the same year.
        monthSpinner.setWrapSelectorWheel(false);
        // The year range comes from the two bounds. Months are then clamped inside the end years
        // by dateUpdate.
        yearSpinner.setMinValue(minCalendar.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxCalendar.get(Calendar.YEAR));
        yearSpinner.setWrapSelectorWheel(false);

        // Puts a start month outside the range back inside it.
        dateUpdate(PickerField.MONTH, calendar.get(Calendar.MONTH), calendar.get(Calendar.MONTH), calendar);
        // One listener serves both spinners. The picker identity decides whether newVal is a year
        // or a month.
        setOnValueChanged((picker, oldVal, newVal) ->
                dateUpdate(picker == yearSpinner ? PickerField.YEAR : PickerField.MONTH, newVal, oldVal, calendar));

        // Reports the Calendar as it stands after the last clamp. The month is zero-based.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface dialog, int which) -> dialog.cancel());
    }

    @Override
    public void monthSetValue(int value) {
        monthSpinner.setValue(value);
    }

    @Override
    public void yearSetValue(int value) {
        yearSpinner.setValue(value);
    }

    @Override
    public void setOnValueChanged(NumberPicker.OnValueChangeListener valueChangeListener) {
        monthSpinner.setOnValueChangedListener(valueChangeListener);
        yearSpinner.setOnValueChangedListener(valueChangeListener);
    }

    /**
     * Month labels, one per month value starting at January.
     */
    @Override
    public void setShortMonth(String[] text) {
        // Displayed values are cleared before the maximum changes, because NumberPicker rejects a
        // range larger than the current labels array.
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMaxValue(Math.min(monthSpinner.getMaxValue(), text.length - 1));
        monthSpinner.setDisplayedValues(text);
    }

    /**
     * Month values run from 0 to length - 1.
     */
    @Override
    public void setNumberOfMonth(int length) {
        // Cleared first for the same reason: a wider range must not meet a shorter labels array.
        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(length - 1);
    }

    @Override
    public NumberPicker getMonthSpinner() {
        return monthSpinner;
    }

    @Override
    public NumberPicker getYearSpinner() {
        return yearSpinner;
    }

    /**
     * Applies the change to the calendar, keeps the result between the minimum and maximum month
     * and shows it on both spinners.
     */
    @Override
    public void dateUpdate(PickerField from, int newVal, int oldVal, Calendar calendar) {
        // Only the changed field is written, and the other keeps its value. Changing the year from
        // 2023 to 2024 while December is shown gives December 2024.
        if (from == PickerField.YEAR) {
            calendar.set(Calendar.YEAR, newVal);
        } else {
            calendar.set(Calendar.MONTH, newVal);
        }
        // For example, with a maximum of January 2024, the December 2024 above has index 24299,
        // above 24288. It is clamped to January 2024 on day 1.
        if (monthIndex(calendar) < monthIndex(minCalendar)) {
            calendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), 1);
        } else if (monthIndex(calendar) > monthIndex(maxCalendar)) {
            calendar.set(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), 1);
        }
        // Both spinners are refreshed after every change, because a clamp can move the year as
        // well as the month.
        yearSetValue(calendar.get(Calendar.YEAR));
        monthSetValue(calendar.get(Calendar.MONTH));
    }

    private static int monthIndex(Calendar calendar) {
        // Flattens year and month into one ordered number. March 2021 is 2021 * 12 + 2 = 24254.
        return calendar.get(Calendar.YEAR) * MONTHS_IN_YEAR + calendar.get(Calendar.MONTH);
    }
}
