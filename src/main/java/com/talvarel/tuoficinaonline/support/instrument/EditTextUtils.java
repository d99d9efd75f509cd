/*
 * Caps an EditText's character count by replacing its whole filter array with a single
 * LengthFilter, so any filters set earlier are dropped.
 */
package com.talvarel.tuoficinaonline.support.instrument;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtils {

    public static void setEditTextMaxLength(EditText editText, int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(filterArray);
    }
}
