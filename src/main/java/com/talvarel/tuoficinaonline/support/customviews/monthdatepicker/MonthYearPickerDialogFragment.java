/*
 * Stores the opening month, year and range bounds in the fragment's arguments, which the framework
 * keeps across recreation. onCreateDialog reads them back to build a MonthYearPickerDialog. Its OK
 * result is relayed to whatever listener is currently set on the fragment.
 */
package com.talvarel.tuoficinaonline.support.customviews.monthdatepicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Hosts a MonthYearPickerDialog opened on the given month and limited to [minDate, maxDate]
 * (milliseconds). The month is zero-based.
 */
public class MonthYearPickerDialogFragment extends DialogFragment {

    /**
     * Bundle keys. Each is written once in getInstance and read once in onCreateDialog.
     */
    private static final String ARG_MONTH = "ARG_MONTH";
    private static final String ARG_YEAR = "ARG_YEAR";
    private static final String ARG_MIN_DATE = "ARG_MIN_DATE";
    private static final String ARG_MAX_DATE = "ARG_MAX_DATE";

    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    /**
     * The only intended way to create the fragment. onCreateDialog's requireArguments throws if
     * the arguments were never set.
     */
    public static MonthYearPickerDialogFragment getInstance(int month, int year, long minDate, long maxDate) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_YEAR, year);
        args.putLong(ARG_MIN_DATE, minDate);
        args.putLong(ARG_MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Call this after getInstance and before showing. The listener is a plain field, so it is not
     * restored.
     */
    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    /**
     * The listener cannot be kept across a recreation, so a recreated picker reports nothing.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Out-of-order or out-of-range values are left for the dialog to swap and clamp.
        return new MonthYearPickerDialog(requireContext(),
                args.getInt(ARG_MONTH), args.getInt(ARG_YEAR),
                args.getLong(ARG_MIN_DATE), args.getLong(ARG_MAX_DATE),
                (year, monthOfYear) -> {
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(year, monthOfYear);
                    }
                });
    }
}
