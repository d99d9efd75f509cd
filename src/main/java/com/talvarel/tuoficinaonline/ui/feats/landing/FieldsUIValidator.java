/*
 * Static helpers that check login and registration form fields and show each outcome on three
 * widgets: the text field, its TextInputLayout error line and a status icon. Each check reads the
 * field text and runs a validator. On failure it picks an "empty" message when the text is null or
 * empty and a "malformed" message otherwise, then returns the verdict. Three painters share the
 * visual rules: valid shows the ok icon, clears the error and tints the field. Invalid shows the
 * ko icon and an error text. Default hides the icon, clears the error and applies the default
 * tint.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing;

import android.graphics.PorterDuff;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.TextUtils;
import com.talvarel.tuoficinaonline.support.ui.validator.AuthFormFieldValidator;
import com.talvarel.tuoficinaonline.support.ui.validator.EmailValidator;
import com.talvarel.tuoficinaonline.support.ui.validator.PasswordValidator;

public class FieldsUIValidator {

    /**
     * Only touches the UI when the field is empty, resetting it to the neutral state. A non-empty
     * field keeps whatever validation look it had.
     */
    public static boolean isEmpty(
            EditText editText, TextInputLayout layout, ImageView icon) {
        boolean isEmpty;
        // The assignment inside the condition both records the result and decides whether to reset
        // the UI.
        if (isEmpty = StringUtils.isNullOrEmpty(TextUtils.getText(editText)))
            setDefaultUI(editText, layout, icon);
        return isEmpty;
    }

    public static boolean isConditionsValid(
            CheckBox checkBox) {
        return checkBox.isChecked();
    }

    /**
     * Accepts any non-empty text, and the only failure message is the empty-username one.
     */
    public static boolean isValidAdminUsername(EditText username, TextInputLayout layout, ImageView icon) {
        if (StringUtils.isNullOrEmpty(TextUtils.getText(username))) {
            setInvalidUI(username, layout, icon, R.string.invalid_empty_username);
            return false;
        } else {
            setValidUI(username, layout, icon);
            return true;
        }
    }

    public static boolean isValidPassport(EditText passportTextInputEditText,
                                          TextInputLayout layout,
                                          ImageView icon) {
        // Validity is decided by AuthFormFieldValidator, and the emptiness check only chooses the
        // message. For example, "" gives invalid_empty_passport, while non-empty text the
        // validator rejects gives invalid_passport.
        if (!AuthFormFieldValidator.isValidPassport(TextUtils.getText(passportTextInputEditText))) {
            if (StringUtils.isNullOrEmpty(TextUtils.getText(passportTextInputEditText)))
                setInvalidUI(passportTextInputEditText, layout, icon, R.string.invalid_empty_passport);
            else setInvalidUI(passportTextInputEditText, layout, icon, R.string.invalid_passport);
            return false;
        } else {
            setValidUI(passportTextInputEditText, layout, icon);
            return true;
        }
    }

    public static boolean isValidNifNieCif(EditText username,
                                           TextInputLayout layout,
                                           ImageView icon) {
        if (!AuthFormFieldValidator.isValidUserDocument(TextUtils.getText(username))) {
            paintInvalidNifNieCif(username, layout, icon);
            return false;
        } else {
            setValidUI(username, layout, icon);
            return true;
        }
    }

    /**
     * Validates the username string passed in, not the field's text. The empty-versus-invalid
     * message is still chosen from the field's own text. So with an empty field and a rejected
     * non-empty username, the empty message is shown.
     */
    public static boolean isValidCompleteDocument(String username, EditText documentTextInputEditText, TextInputLayout layout, ImageView icon) {
        if (!AuthFormFieldValidator.isValidUserDocument(username)) {
            paintInvalidNifNieCif(documentTextInputEditText, layout, icon);
            return false;
        } else {
            setValidUI(documentTextInputEditText, layout, icon);
            return true;
        }
    }

    /**
     * Shared by both document checks, and it uses the username message resources for either case.
     */
    private static void paintInvalidNifNieCif(EditText username, TextInputLayout layout, ImageView icon) {
        if (StringUtils.isNullOrEmpty(TextUtils.getText(username)))
            setInvalidUI(username, layout, icon, R.string.invalid_empty_username);
        else setInvalidUI(username, layout, icon, R.string.invalid_username);
    }

    public static boolean isValidContractNumber(EditText contractNumberTextInputEditText,
                                                TextInputLayout layout,
                                                ImageView icon) {
        // The contract number rule lives in AuthFormFieldValidator, and this method only maps its
        // verdict and the field's emptiness to a message.
        if (!AuthFormFieldValidator.isContractNumberValid(TextUtils.getText(contractNumberTextInputEditText))) {
            if (StringUtils.isNullOrEmpty(TextUtils.getText(contractNumberTextInputEditText)))
                setInvalidUI(contractNumberTextInputEditText, layout, icon, R.string.invalid_empty_contract_number);
            else
                setInvalidUI(contractNumberTextInputEditText, layout, icon, R.string.invalid_contract_number);
            return false;
        } else {
            setValidUI(contractNumberTextInputEditText, layout, icon);
            return true;
        }
    }

    public static boolean isEmailValid(EditText emailTextInputEditText, TextInputLayout layout, ImageView icon) {
        if (!EmailValidator.isValid(TextUtils.getText(emailTextInputEditText))) {
            if (StringUtils.isNullOrEmpty(TextUtils.getText(emailTextInputEditText)))
                setInvalidUI(emailTextInputEditText, layout, icon, R.string.invalid_empty_email);
            else setInvalidUI(emailTextInputEditText, layout, icon, R.string.invalid_email);
            return false;
        } else {
            setValidUI(emailTextInputEditText, layout, icon);
            return true;
        }
    }

    public static boolean isPasswordValid(EditText passwordTextInputEditText,
                                          TextInputLayout layout,
                                          ImageView icon) {
        // Computes the verdict with PasswordValidator, then delegates so the painting is the same
        // as for a caller-supplied verdict.
        boolean checkPassword = PasswordValidator.isValid(TextUtils.getText(passwordTextInputEditText));
        return isPasswordValid(passwordTextInputEditText, layout, icon, checkPassword);
    }

    /**
     * Trusts the boolean given and does not re-check the text, which is read only to pick between
     * the empty and invalid password messages.
     */
    public static boolean isPasswordValid(EditText passwordTextInputEditText,
                                          TextInputLayout layout,
                                          ImageView icon, boolean checkPassword) {
        return checkedPassword(passwordTextInputEditText, layout, icon, checkPassword);
    }

    private static boolean checkedPassword(EditText passwordTextInputEditText,
                                           TextInputLayout layout,
                                           ImageView icon, boolean checkPassword) {
        if (!checkPassword) {
            if (StringUtils.isNullOrEmpty(TextUtils.getText(passwordTextInputEditText)))
                setInvalidUI(passwordTextInputEditText, layout, icon, R.string.invalid_empty_password);
            else setInvalidUI(passwordTextInputEditText, layout, icon, R.string.invalid_password);
            return false;
        } else {
            setValidUI(passwordTextInputEditText, layout, icon);
            return true;
        }
    }

    /**
     * Paints the valid state unconditionally, without running any validation.
     */
    public static void validateUsername(
            TextInputEditText usernameTextInputEditText, TextInputLayout usernameTextInputLayout, ImageView userValidationImageView) {
        setValidUI(usernameTextInputEditText, usernameTextInputLayout, userValidationImageView);
    }

    private static void setValidUI(EditText editText, TextInputLayout layout, ImageView icon) {
        AnimationUtils.fadeIn(icon);
        layout.setError(null);
        AnimationUtils.swapDrawable(icon, R.drawable.ic_input_validation_ok);
        // mutate() gives this field its own drawable state, so the tint does not spread to other
        // views sharing that drawable. SRC_ATOP colours only the drawable's existing pixels.
        editText.getBackground().mutate().setColorFilter(
                ContextCompat.getColor(editText.getContext(), R.color.inputValidateOk),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Does not change the background tint, so the field keeps whichever tint was last applied. The
     * message is resolved through the field's own context.
     */
    private static void setInvalidUI(EditText editText, TextInputLayout layout, ImageView icon, @StringRes int errorMessage) {
        AnimationUtils.fadeIn(icon);
        layout.setError(editText.getContext().getString(errorMessage));
        AnimationUtils.swapDrawable(icon, R.drawable.ic_input_validation_ko);
    }

    /**
     * Used only by isEmpty, and unlike the other painters it hides the icon instead of fading it
     * in.
     */
    private static void setDefaultUI(EditText editText, TextInputLayout layout, ImageView icon) {
        AnimationUtils.fadeOut(icon);
        layout.setError(null);
        editText.getBackground().mutate().setColorFilter(
                ContextCompat.getColor(editText.getContext(), R.color.inputValidateDefault),
                PorterDuff.Mode.SRC_ATOP);
    }
}
