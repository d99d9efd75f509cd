/*
 * Opens or closes the soft keyboard through the InputMethodManager of the view's context. Both
 * methods return at once on a null view, and both skip the call when the system service lookup
 * gives null.
 */
package com.talvarel.tuoficinaonline.support.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view. A null view (for example a fragment's view after
 * it was destroyed) is ignored.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard attached to the view's window, whichever view in it has the focus.
     */
    public static void hide(View view) {
        if (view == null) return;
        InputMethodManager imm = getInputMethodManager(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void show(View view) {
        if (view == null) return;
        // Focus comes first because showSoftInput acts on the view the input method is serving,
        // and that follows focus.
        view.requestFocus();
        InputMethodManager imm = getInputMethodManager(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager getInputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
