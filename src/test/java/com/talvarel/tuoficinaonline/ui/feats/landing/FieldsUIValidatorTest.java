/*
 * Pins the landing form rules in FieldsUIValidator. Each rule reads the text field, returns
 * whether it passes, and sets an error message on the layout. The empty input and the malformed
 * input each get their own message, and valid input leaves no error. One field, layout and icon
 * serve every call in a test method. check sets the text and runs a rule, and assertError compares
 * the layout's error with a string resource.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing;

import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The form rules the landing screens rest on: document (DNI/NIE/CIF), passport, e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class FieldsUIValidatorTest {

    /**
     * Material text inputs need a themed context, so the app theme wraps the application.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    /**
     * JUnit builds a new instance for each test method, so these views start fresh in each test;
     * within one test the same layout keeps the last error.
     */
    private final TextInputEditText field = new TextInputEditText(context);
    private final TextInputLayout layout = new TextInputLayout(context);
    private final ImageView icon = new ImageView(context);

    @Test
    public void documentRule() {
        assertTrue(check("12345678Z", () -> FieldsUIValidator.isValidNifNieCif(field, layout, icon)));
        assertNull(layout.getError());
        // Lower-case input passes too, which shows the rule ignores case.
        assertTrue(check("x1234567l", () -> FieldsUIValidator.isValidNifNieCif(field, layout, icon)));
        assertFalse(check("12345678A", () -> FieldsUIValidator.isValidNifNieCif(field, layout, icon)));
        assertError(R.string.invalid_username);
        assertFalse(check("", () -> FieldsUIValidator.isValidNifNieCif(field, layout, icon)));
        assertError(R.string.invalid_empty_username);
    }

    @Test
    public void passportRule() {
        assertTrue(check("XA1", () -> FieldsUIValidator.isValidPassport(field, layout, icon)));
        assertFalse(check("XA", () -> FieldsUIValidator.isValidPassport(field, layout, icon)));
        assertError(R.string.invalid_passport);
        assertFalse(check("", () -> FieldsUIValidator.isValidPassport(field, layout, icon)));
        assertError(R.string.invalid_empty_passport);
    }

    @Test
    public void emailRule() {
        assertTrue(check("lucia@example.com", () -> FieldsUIValidator.isEmailValid(field, layout, icon)));
        assertFalse(check("lucia@", () -> FieldsUIValidator.isEmailValid(field, layout, icon)));
        assertError(R.string.invalid_email);
        assertFalse(check("", () -> FieldsUIValidator.isEmailValid(field, layout, icon)));
        assertError(R.string.invalid_empty_email);
    }

    @Test
    public void passwordRuleIsSixToTwelveCharacters() {
        // The bounds are inclusive: 6 and 12 characters pass, while 5 and 13 fail.
        assertTrue(check("Abc123", () -> FieldsUIValidator.isPasswordValid(field, layout, icon)));
        assertTrue(check("Abcdef123456", () -> FieldsUIValidator.isPasswordValid(field, layout, icon)));
        assertFalse(check("Abc12", () -> FieldsUIValidator.isPasswordValid(field, layout, icon)));
        assertError(R.string.invalid_password);
        assertFalse(check("Abcdef1234567", () -> FieldsUIValidator.isPasswordValid(field, layout, icon)));
        assertFalse(check("", () -> FieldsUIValidator.isPasswordValid(field, layout, icon)));
        assertError(R.string.invalid_empty_password);
    }

    private boolean check(String text, java.util.function.BooleanSupplier rule) {
        ((EditText) field).setText(text);
        return rule.getAsBoolean();
    }

    private void assertError(int string) {
        // getError returns a CharSequence, so it is turned into a String before comparing with the
        // resource text.
        assertEquals(context.getString(string), String.valueOf(layout.getError()));
    }
}
