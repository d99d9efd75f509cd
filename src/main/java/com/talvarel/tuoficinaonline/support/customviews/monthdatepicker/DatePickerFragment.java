/*
 * Wraps the platform DatePickerDialog in a DialogFragment. The dialog starts on the device's
 * current date, and the chosen date is forwarded unchanged to the listener given in newInstance.
 */
package com.talvarel.tuoficinaonline.support.customviews.monthdatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Day picker dialog that opens on today and reports the chosen date to the given listener.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Held only in this field and never put into arguments, so it is lost when the fragment is
     * recreated.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.onDateSetListener = onDateSetListener;
        return fragment;
    }

    /**
     * The listener cannot be kept across a recreation, so a recreated picker reports nothing.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Today in the default time zone and locale. The month is zero-based and is passed through
        // as is.
        Calendar today = Calendar.getInstance();
        return new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            if (onDateSetListener != null) {
                onDateSetListener.onDateSet(view, year, month, dayOfMonth);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
