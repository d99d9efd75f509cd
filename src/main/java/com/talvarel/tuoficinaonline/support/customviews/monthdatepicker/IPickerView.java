/*
 * Contract for a month-and-year picker built from two NumberPicker spinners. It covers setting
 * their values, month labels and count, and a change listener, and dateUpdate receives the changed
 * field with its new and old values and a calendar.
 */
package com.talvarel.tuoficinaonline.support.customviews.monthdatepicker;

import android.widget.NumberPicker;

import java.util.Calendar;

public interface IPickerView {

    void monthSetValue(int value);

    void yearSetValue(int value);

    void setOnValueChanged(NumberPicker.OnValueChangeListener valueChangeListener);

    void setShortMonth(String[] text);

    void setNumberOfMonth(int length);

    NumberPicker getMonthSpinner();

    NumberPicker getYearSpinner();

    void dateUpdate(PickerField from, int newVal, int oldVal, Calendar calendar);

}
