/*
 * Names which spinner a change came from when passed to dateUpdate.
 */
package com.talvarel.tuoficinaonline.support.customviews.monthdatepicker;

public enum PickerField {
    YEAR,
    MONTH
}
