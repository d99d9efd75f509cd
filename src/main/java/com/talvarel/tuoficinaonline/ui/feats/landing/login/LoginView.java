/*
 * Runs the login screen's widgets: setUpView binds every view and wires the listeners, so it must
 * run before any other method. The username field switches between a NIF/CIF/NIE document mode and
 * a passport mode, and both fields are checked through FieldsUIValidator. No field stores the
 * mode: submit reads it from the username hint, and typing reads it from the text and visibility
 * of tvTypeUserLogin. A visible tvNoUsername marks a remembered user, and then submit checks only
 * the password. The owner moves the form through sending and back with onDisabledLoginUser,
 * onLoginUserStarted and onEnabledLoginUser, and user actions go out through LoginListener.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.instrument.EditTextUtils;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.support.ui.TextUtils;
import com.talvarel.tuoficinaonline.support.ui.listeners.SimpleTextWatcher;
import com.talvarel.tuoficinaonline.support.ui.validator.AuthFormFieldValidator;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.landing.FieldsUIValidator;

class LoginView extends BaseFragmentView {

    /**
     * Maximum username length in document mode. checkedAccessPassport also runs its document check
     * only at exactly this many characters.
     */
    private static final int NIF_CIF_NIE_LENGTH = 9;
    /**
     * Length limit used for a recovered username. Passport mode uses this minus 10, which is 20
     * characters.
     */
    private static final int USERNAME_LENGTH = 30;
    private final @NonNull LoginListener listener;

    private RelativeLayout rlErrorMessage;
    private TextView tvForgottenPassword;
    private TextView tvErrorMessageDescription;
    private TextView tvNoUsername;
    /**
     * Link that switches between document and passport entry. Its text and visibility are the only
     * record of the current typing mode.
     */
    private TextView tvTypeUserLogin;
    private TextView tvAccessFingerPrint;
    private Button btEnter;

    private ImageView ivUsername;
    private TextInputLayout tilUsername;
    private TextInputEditText etUsername;

    private ImageView ivPassword;
    private TextInputLayout tilPassword;
    private EditText etPassword;

    private FrameLayout flLoading;

    LoginView(@NonNull LoginListener listener) {
        super(R.layout.login_fragment);
        this.listener = listener;
    }

    @Override
    protected void setUpView(@NonNull View itemView) {
        Toolbar toolbar = itemView.findViewById(R.id.login_fragment_toolbar);
        setupToolbar(toolbar);

        rlErrorMessage = itemView.findViewById(R.id.login_fragment_message_relativelayout);
        tvErrorMessageDescription = itemView.findViewById(R.id.login_fragment_message_description_textview);
        tvForgottenPassword = itemView.findViewById(R.id.login_fragment_forgotten_password_textview);
        tvNoUsername = itemView.findViewById(R.id.login_fragment_no_username_textview);
        tvTypeUserLogin = itemView.findViewById(R.id.login_fragment_type_access_textview);
        tvAccessFingerPrint = itemView.findViewById(R.id.login_fragment_fingerprint_textview);
        btEnter = itemView.findViewById(R.id.login_fragment_enter_button);

        ivUsername = itemView.findViewById(R.id.login_fragment_username_imageview);
        tilUsername = itemView.findViewById(R.id.login_fragment_username_textinputlayout);
        etUsername = itemView.findViewById(R.id.login_fragment_username_edittext);

        ivPassword = itemView.findViewById(R.id.login_fragment_password_imageview);
        tilPassword = itemView.findViewById(R.id.login_fragment_password_textinputlayout);
        etPassword = itemView.findViewById(R.id.login_fragment_password_edittext);

        flLoading = itemView.findViewById(R.id.view_full_loading_container);
        setupListener();
    }

    private void setupListener() {
        // Runs only when no remembered user is shown. In document mode it may first rewrite the
        // text through completeUsername, which fires the text watcher below.
        etUsername.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && tvNoUsername.getVisibility() == View.GONE) {
                if (tvTypeUserLogin.getVisibility() != View.GONE && !isTypePassport()) {
                    checkedAccessDocument();
                } else {
                    completeUsername();
                    checkedAccessPassport();
                }
            }
        });

        // Runs after every edit, including the programmatic setText in paintUserName, so the mode
        // link is recomputed after each change.
        etUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (tvTypeUserLogin.getVisibility() != View.GONE && !isTypePassport()) {
                    checkedAccessDocument();
                } else {
                    checkedAccessPassport();
                }
            }
        });

        etPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validatePassword();
            }
        });

        // Returning true consumes the Done action so the keyboard does not apply its default
        // handling, and the submit path runs instead.
        etPassword.setOnEditorActionListener((textView, id, event) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                checkedEnter();
                return true;
            }
            return false;
        });
        btEnter.setOnClickListener(v -> checkedEnter());
        tvForgottenPassword.setOnClickListener(v -> listener.onForgottenPassword());
        tvNoUsername.setOnClickListener(v -> listener.onCleanUsername());
        // Hands over whatever password is currently typed, even empty, without validating it.
        tvAccessFingerPrint.setOnClickListener(v -> listener.onAccessFingerPrint(TextUtils.getText(etPassword)));
        tvTypeUserLogin.setOnClickListener(v -> {
            if (isTypePassport()) {
                paintAccessPassport();
            } else {
                paintAccessGeneralDocument();
            }
        });
    }

    /**
     * 30 - 10 gives a 20-character limit. INVISIBLE hides the link but keeps its layout space, and
     * it also makes isTypePassport false from now on.
     */
    private void paintAccessPassport() {
        EditTextUtils.setEditTextMaxLength(etUsername, USERNAME_LENGTH - 10);
        String hint = etUsername.getContext().getString(R.string.passport);
        String text = etUsername.getContext().getString(R.string.find_login_document);

        tvTypeUserLogin.setVisibility(View.INVISIBLE);
        paintTypeRegister(tilUsername, hint, text, true);
    }

    /**
     * Leaves the link's visibility unchanged and only swaps its text, so the user can switch back.
     */
    private void paintAccessGeneralDocument() {
        String text = etUsername.getContext().getString(R.string.find_login_passport);
        EditTextUtils.setEditTextMaxLength(etUsername, NIF_CIF_NIE_LENGTH);
        String hint = etUsername.getContext().getString(R.string.nif_cif_nie);
        paintTypeRegister(tilUsername, hint, text, false);
    }

    /**
     * With a remembered user the username is not editable, so only the password is checked.
     */
    private void checkedEnter() {
        if (tvNoUsername.getVisibility() == View.VISIBLE) {
            checkedOnlyPassword();
        } else {
            checkTypeDocument();
        }
    }

    /**
     * The mode is read from the hint. A null hint means submit does nothing at all.
     */
    private void checkTypeDocument() {
        CharSequence hintCurrentPassport = tilUsername.getHint();
        if (hintCurrentPassport != null) {
            if (hintCurrentPassport.toString().equals(getHintPassportUsername())) {
                if (validateFieldsTypePassport()) {
                    onAccessUser();
                }
            } else {
                // The username is completed before validation so the validator checks the
                // formatted value.
                completeUsername();
                if (validateFieldsTypeNif_Nie_Cif()) {
                    onAccessUser();
                }
            }
        }
    }

    private String getHintPassportUsername() {
        return etUsername.getContext().getString(R.string.passport);
    }

    private boolean validateFieldsTypeNif_Nie_Cif() {
        // Uses the non-short-circuit & so both fields paint their error state even when the first
        // check fails.
        return validateNif_Nie_Cif() & validatePassword();
    }

    private boolean validateFieldsTypePassport() {
        return validatePassport() & validatePassword();
    }

    private boolean validateNif_Nie_Cif() {
        return FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername);
    }

    private boolean validatePassword() {
        return FieldsUIValidator.isPasswordValid(etPassword, tilPassword, ivPassword);
    }

    private boolean validatePassport() {
        return FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername);
    }

    private void completeUsername() {
        String username = TextUtils.getText(etUsername);
        if (StringUtils.isNullOrEmpty(username)) {
            return;
        }
        paintUserName(username);
    }

    /**
     * If the completed value is not a valid document, the passport link is offered. Otherwise the
     * formatted text replaces the typed one, which re-triggers the text watcher.
     */
    private void paintUserName(String username) {
        String userFormat = AuthFormFieldValidator.completeUsername(username);
        boolean validFormatUser = FieldsUIValidator.isValidCompleteDocument(userFormat, etUsername, tilUsername, ivUsername);
        if (!validFormatUser) {
            Context context = viewContextInject(Context.class);
            String text = context.getString(R.string.find_login_passport);
            tvTypeUserLogin.setVisibility(View.VISIBLE);
            tvTypeUserLogin.setText(text);
        } else {
            etUsername.setText(userFormat);
        }
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back_primary_color);
        toolbar.setNavigationOnClickListener(v -> {
            listener.onBack();
            KeyboardUtils.hide(etUsername);
        });
    }

    /**
     * Replaces every existing input filter with a single length filter, so any other filters on
     * the field are dropped.
     */
    private void setLengthEditText(EditText editText, int length) {
        InputFilter[] inputFilterArray = new InputFilter[1];
        inputFilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(inputFilterArray);
    }

    /**
     * Passing true marks that the username was validated in this form. The form is then locked
     * until the owner re-enables it.
     */
    private void onAccessUser() {
        listener.selectTypeAccess(TextUtils.getText(etUsername), TextUtils.getText(etPassword), true);
        onDisabledLoginUser();
    }

    /**
     * Sends false because the username comes from the remembered user and was not checked here.
     */
    private void checkedOnlyPassword() {
        if (validatePassword()) {
            listener.selectTypeAccess(TextUtils.getText(etUsername), TextUtils.getText(etPassword), false);
            onDisabledLoginUser();
        }
    }

    /**
     * Disables only the inputs and two controls. The loading overlay is shown separately by
     * onLoginUserStarted.
     */
    void onDisabledLoginUser() {
        etUsername.setEnabled(false);
        etPassword.setEnabled(false);
        btEnter.setEnabled(false);
        tvForgottenPassword.setEnabled(false);
    }

    void onLoginUserStarted() {
        btEnter.setVisibility(View.INVISIBLE);
        AnimationUtils.fadeIn(flLoading);
    }

    /**
     * The document check runs before the link is hidden, because it reads the link's visibility to
     * choose between the passport and document validators.
     */
    void refreshValidationFields() {
        if (tvNoUsername.getVisibility() == View.GONE) {
            checkedTypeDocumentPreviousUser();
        }
        tvTypeUserLogin.setVisibility(View.GONE);
        checkedPasswordPreviousUser();
    }

    /**
     * An empty field is skipped, so returning to the screen does not paint an error on a blank
     * username.
     */
    private void checkedTypeDocumentPreviousUser() {
        if (tvTypeUserLogin.getVisibility() != View.GONE && !isTypePassport()) {
            if (!FieldsUIValidator.isEmpty(etUsername, tilUsername, ivUsername)) {
                FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername);
            }
        } else {
            if (!FieldsUIValidator.isEmpty(etUsername, tilUsername, ivUsername)) {
                FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername);
            }
        }
    }

    /**
     * Both conditions must hold. Once paintAccessPassport sets the link INVISIBLE, this returns
     * false even though the text still matches.
     */
    private boolean isTypePassport() {
        Context context = viewContextInject(Context.class);
        String text = context.getString(R.string.find_login_passport);
        return tvTypeUserLogin.getText().equals(text) && tvTypeUserLogin.getVisibility() == View.VISIBLE;
    }

    /**
     * Example: a 9-character entry that fails the NIF/NIE/CIF check shows the passport link, and a
     * valid one hides it with GONE. At 8 or 10 characters the link is left as it is.
     */
    private void checkedAccessPassport() {
        if (getLengthUsername() == 9) {
            int visibility = !validateNif_Nie_Cif() ? View.VISIBLE : View.GONE;
            tvTypeUserLogin.setVisibility(visibility);
        }
    }

    private int getLengthUsername() {
        return TextUtils.getText(etUsername).length();
    }

    /**
     * An invalid passport shows the link. A valid one hides it with INVISIBLE, which keeps its
     * space.
     */
    private void checkedAccessDocument() {
        int visibility = !validatePassport() ? View.VISIBLE : View.INVISIBLE;
        tvTypeUserLogin.setVisibility(visibility);
    }

    private void checkedPasswordPreviousUser() {
        if (!FieldsUIValidator.isEmpty(etPassword, tilPassword, ivPassword)) {
            FieldsUIValidator.isPasswordValid(etPassword, tilPassword, ivPassword);
        }
    }

    /**
     * The tilUsername parameter shadows the field of the same name. All callers pass the field
     * itself, so this re-validates the current text under the new mode.
     */
    private void paintTypeRegister(TextInputLayout tilUsername, String hint, String text, boolean isPassport) {
        tilUsername.setHint(hint);
        tvTypeUserLogin.setText(text);

        if (isPassport) {
            FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername);
        } else {
            FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername);
        }
    }

    /**
     * After re-enabling everything, the username stays disabled. Only showError or
     * cleanPaintDataUserName turn it back on.
     */
    void onEnabledLoginUser() {
        setEnabledLogin();
        btEnter.setVisibility(View.VISIBLE);
        AnimationUtils.fadeOut(flLoading);
        etUsername.setEnabled(false);
    }

    private void setEnabledLogin() {
        etUsername.setEnabled(true);
        etPassword.setEnabled(true);
        btEnter.setEnabled(true);
        tvForgottenPassword.setEnabled(true);
    }

    /**
     * Sets a 30-character limit so a long stored username fits. Showing tvNoUsername switches
     * submit to the password-only path.
     */
    void paintRecoverUserName(String userName, String hintPreviousUserDocument) {
        tilUsername.setHint(hintPreviousUserDocument);
        etUsername.setEnabled(false);
        Context context = viewContextInject(Context.class);

        etUsername.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        setLengthEditText(etUsername, USERNAME_LENGTH);
        etUsername.setText(userName);
        FieldsUIValidator.validateUsername(etUsername, tilUsername, ivUsername);

        String format = context.getString(R.string.login_fragment_no_username, userName);
        CharSequence noUsernamePrevious = TextUtils.getNoUsername(format);

        tvNoUsername.setText(noUsernamePrevious);
        tvNoUsername.setVisibility(View.VISIBLE);
    }

    /**
     * enableUsername decides whether the user may edit the username after the error.
     */
    void showError(@StringRes int textResourceId, boolean enableUsername) {
        tvErrorMessageDescription.setText(textResourceId);
        AnimationUtils.fadeIn(rlErrorMessage);
        etUsername.setEnabled(enableUsername);
    }

    /**
     * Restores document mode with its 9-character limit and removes the remembered-user state, so
     * the next submit validates the username again.
     */
    void cleanPaintDataUserName(String hintCurrentUserDocument) {
        tilUsername.setHint(hintCurrentUserDocument);
        etUsername.setText("");
        etPassword.setText("");
        etUsername.setEnabled(true);
        setLengthEditText(etUsername, NIF_CIF_NIE_LENGTH);
        ivUsername.setVisibility(View.GONE);
        tvNoUsername.setVisibility(View.GONE);
        if (tvAccessFingerPrint.getVisibility() == View.VISIBLE) {
            tvAccessFingerPrint.setVisibility(View.GONE);
        }
    }

    void showAccessFingerPrint() {
        tvAccessFingerPrint.setVisibility(View.VISIBLE);
    }

    /**
     * isSetError is handed to the validator unchanged, so the caller controls whether an error
     * message is painted.
     */
    void paintCheckedPassword(boolean isSetError) {
        FieldsUIValidator.isPasswordValid(etPassword, tilPassword, ivPassword, isSetError);
    }

    /**
     * Switches to passport mode only when the text fails the document check but passes the
     * passport check. In every other case the mode is left unchanged.
     */
    void checkedTypeUser() {
        boolean isValidDocument = AuthFormFieldValidator.isValidUserDocument(TextUtils.getText(etUsername));
        boolean isValidPassport = AuthFormFieldValidator.isValidPassport(TextUtils.getText(etUsername));

        if (!isValidDocument && isValidPassport) {
            paintAccessPassport();
        }
    }

    interface LoginListener {

        /**
         * onValidPrevious is true when the username was validated on this form, and false on the
         * remembered-user path.
         */
        void selectTypeAccess(String username, String password, boolean onValidPrevious);

        void onCleanUsername();

        void onForgottenPassword();

        void onBack();

        void onAccessFingerPrint(String password);
    }
}
