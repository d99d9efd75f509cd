/*
 * Runs the first registration step, where the user enters a document (NIF/CIF/NIE or passport) and
 * a contract number, and hands both to a RegisterVerifyListener. setUpView binds every widget
 * before setupListener attaches handlers, because those handlers read the fields. The text and
 * visibility of tvTypeUserRegister act as shared state that selects document or passport mode:
 * isTypePassport reads them, and the username listeners pick their checks from them. onNext pads
 * and validates both fields, locks the form and calls onVerify; the owner must call onVerifyEnded
 * to unlock it.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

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

class RegisterVerifyView extends BaseFragmentView {

    /**
     * Maximum username length in passport mode, applied by paintPassport; LIMIT_USERNAME is the
     * cap that paintDocument applies in document mode.
     */
    private static final int LIMIT_PASSPORT = 20;
    private static final int LIMIT_USERNAME = 9;

    private final RegisterVerifyListener registerVerifyListener;
    private RelativeLayout rlErrorMessage;
    private TextView tvErrorMessageDescription;
    private ImageView ivUsername;
    private TextInputLayout tilUsername;
    private EditText etUsername;
    private TextView tvTypeUserRegister;
    private ImageView ivContractNumber;
    private TextInputLayout tilContractNumber;
    private EditText etContractNumber;
    private TextView tvFindContractNumber;
    private Button btNext;
    private FrameLayout flLoading;
    /**
     * Toggle visibility saved by onVerifyStarted and restored by onVerifyEnded; it starts
     * INVISIBLE, so ending before any start leaves the toggle hidden.
     */
    private int typeUserRegisterVisibility = View.INVISIBLE;

    interface RegisterVerifyListener {

        void onVerify(String userName, String contractNumber, RegisterTypeEnum type);

        void onBack();

        void onFindContractNumber();
    }

    RegisterVerifyView(RegisterVerifyListener registerVerifyListener) {
        super(R.layout.register_verify_fragment);
        this.registerVerifyListener = registerVerifyListener;
    }

    @Override
    protected void setUpView(View view) {
        setupToolbar(view.findViewById(R.id.register_verify_fragment_toolbar));

        rlErrorMessage = view.findViewById(R.id.register_verify_fragment_message_relativelayout);
        tvErrorMessageDescription = view.findViewById(R.id.register_verify_fragment_message_description_textview);

        ivUsername = view.findViewById(R.id.register_verify_fragment_username_imageview);
        tilUsername = view.findViewById(R.id.register_verify_fragment_username_textinputlayout);
        etUsername = view.findViewById(R.id.register_verify_fragment_username_edittext);

        tvTypeUserRegister = view.findViewById(R.id.register_verify_fragment_type_register_textview);

        ivContractNumber = view.findViewById(R.id.register_verify_fragment_contract_number_imageview);
        tilContractNumber = view.findViewById(R.id.register_verify_fragment_contract_number_textinputlayout);
        etContractNumber = view.findViewById(R.id.register_verify_fragment_contract_number_edittext);
        tvFindContractNumber = view.findViewById(R.id.register_verify_fragment_find_contract_number_textview);
        btNext = view.findViewById(R.id.register_verify_fragment_next_button);
        flLoading = view.findViewById(R.id.view_full_loading_container);
        // Must stay last, since the listeners dereference the fields bound above.
        setupListener();
    }

    void showError(@StringRes int messageResId) {
        tvErrorMessageDescription.setText(messageResId);
        AnimationUtils.fadeIn(rlErrorMessage);
    }

    /**
     * Re-runs the checks without user input: switches to passport mode when the text is not a
     * valid document but is a valid passport, and flags the contract number only when it is
     * non-empty, so an untouched field shows no error.
     */
    void refreshValidationFields() {
        checkedTypeRegistryUser();
        checkedPasswordUser();
    }

    private void onVerifyStarted() {
        // Saves the visibility only while the form is unlocked; a second call while locked, as on
        // the NIF/CIF/NIE path of onNext, would otherwise overwrite it with INVISIBLE.
        if (btNext.isEnabled()) {
            typeUserRegisterVisibility = tvTypeUserRegister.getVisibility();
        }
        AnimationUtils.fadeIn(flLoading);
        btNext.setEnabled(false);
        etUsername.setEnabled(false);
        etContractNumber.setEnabled(false);
        tvFindContractNumber.setEnabled(false);
        tvTypeUserRegister.setVisibility(View.INVISIBLE);
    }

    void onVerifyEnded() {
        AnimationUtils.fadeOut(flLoading);
        btNext.setEnabled(true);
        etUsername.setEnabled(true);
        etContractNumber.setEnabled(true);
        tvFindContractNumber.setEnabled(true);
        tvTypeUserRegister.setVisibility(typeUserRegisterVisibility);
    }

    private void checkedTypeRegistryUser() {

        boolean isValidUserDocument = AuthFormFieldValidator.isValidUserDocument(etUsername.getText().toString());
        boolean isValidPassport = AuthFormFieldValidator.isValidPassport(etUsername.getText().toString());

        if (!isValidUserDocument && isValidPassport) {
            paintPassport();
        }
    }

    private void checkedPasswordUser() {
        if (!FieldsUIValidator.isEmpty(etContractNumber, tilContractNumber, ivContractNumber)) {
            FieldsUIValidator.isValidContractNumber(etContractNumber, tilContractNumber, ivContractNumber);
        }
    }


    private void setupListener() {
        // On focus loss, a hidden (GONE) toggle or passport mode pads the username and then runs
        // the passport-side check; otherwise it runs the document-side check.
        etUsername.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (tvTypeUserRegister.getVisibility() == View.GONE || isTypePassport()) {
                    completeUsername();
                    checkedAccessPassport();
                } else {
                    checkedAccessDocument();
                }
            }
        });

        // Same branching as on focus loss but without padding, so typing is never rewritten
        // mid-edit.
        etUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (tvTypeUserRegister.getVisibility() == View.GONE || isTypePassport()) {
                    checkedAccessPassport();
                } else {
                    checkedAccessDocument();
                }
            }
        });

        etContractNumber.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                completeContractNumber();
                validateContractNumber();
            }
        });

        // The keyboard's Done action submits like the Next button; returning true consumes the
        // event.
        etContractNumber.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onNext();
                return true;
            }
            return false;
        });

        etContractNumber.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Validate as soon as a full-length contract number is typed
                if (editable.length() == 10) {
                    if (!validateContractNumber()) {
                        return;
                    }
                }
            }
        });

        btNext.setOnClickListener(view -> onNext());
        tvFindContractNumber.setOnClickListener(view -> registerVerifyListener.onFindContractNumber());
        tvTypeUserRegister.setOnClickListener(v -> paintTypeRegister());


    }

    /**
     * Padding runs first so the validators see completed values. When the document rules fail, the
     * passport rules are tried instead, and the contract number is validated again on that path.
     */
    private void onNext() {
        completeContractNumber();
        completeUsername();
        if (validateFieldsNif_Nie_Cif()) {
            onVerifyStarted();
            verifyTypeDocument(RegisterTypeEnum.NIF_CIF_NIE);
        } else {
            if (validateFieldsTypePassport()) {
                verifyTypeDocument(RegisterTypeEnum.PASSPORT);
            }
        }
    }


    /**
     * Acts only at exactly 9 characters. A 9-character valid document hides the toggle with GONE;
     * an invalid one shows it with the passport offer, which makes isTypePassport true from then
     * on.
     */
    private void checkedAccessPassport() {
        if (getLengthUsername() == 9) {
            int visibility = validateUsername() ? View.GONE : View.VISIBLE;
            String text = tvTypeUserRegister.getContext().getString(R.string.find_register_passport);
            tvTypeUserRegister.setText(text);
            tvTypeUserRegister.setVisibility(visibility);
        }
    }

    private int getLengthUsername() {
        return etUsername.getText().toString().length();
    }

    /**
     * INVISIBLE, unlike GONE, keeps the toggle's layout space and sends later username events down
     * this document branch instead of the passport one.
     */
    private void checkedAccessDocument() {

        int visibility = validatePassport() ? View.INVISIBLE : View.VISIBLE;
        String text = tvTypeUserRegister.getContext().getString(R.string.find_register_document);
        tvTypeUserRegister.setText(text);
        tvTypeUserRegister.setVisibility(visibility);
    }

    /**
     * Locks the form before notifying the listener, so the request cannot be submitted twice while
     * it is pending.
     */
    private void verifyTypeDocument(RegisterTypeEnum rte) {
        onVerifyStarted();
        registerVerifyListener.onVerify(TextUtils.getText(etUsername), TextUtils.getText(etContractNumber), rte);
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back_primary_color);
        // Notifies the listener first, then hides the keyboard opened for the username field.
        toolbar.setNavigationOnClickListener(v -> {
            registerVerifyListener.onBack();
            KeyboardUtils.hide(etUsername);
        });
    }

    /**
     * Click on the toggle: if it currently offers passport, switch to passport mode; otherwise
     * switch to document mode.
     */
    private void paintTypeRegister() {
        if (isTypePassport()) {
            paintPassport();

        } else {
            paintDocument();
        }
    }


    /**
     * Hides the toggle, raises the length cap to 20 and sets its text to the document offer, then
     * validates the username under passport rules.
     */
    private void paintPassport() {
        Context context = viewContextInject(Context.class);
        tvTypeUserRegister.setVisibility(View.INVISIBLE);
        EditTextUtils.setEditTextMaxLength(etUsername, LIMIT_PASSPORT);
        String tilPassport = context.getString(R.string.passport);
        String textRegisterPassport = context.getString(R.string.find_register_document);
        paintRegistryValidation(tilUsername, tilPassport, textRegisterPassport, RegisterTypeEnum.PASSPORT);
    }


    /**
     * Lowers the length cap to 9 and leaves the toggle's visibility unchanged.
     */
    private void paintDocument() {
        Context context = viewContextInject(Context.class);
        EditTextUtils.setEditTextMaxLength(etUsername, LIMIT_USERNAME);
        String tilDocument = context.getString(R.string.nif_cif_nie);
        String textRegisterDocument = context.getString(R.string.find_register_passport);
        paintRegistryValidation(tilUsername, tilDocument, textRegisterDocument, RegisterTypeEnum.NIF_CIF_NIE);
    }


    private void paintRegistryValidation(TextInputLayout textInputLayout, String textTil, String textTrigger, RegisterTypeEnum rte) {
        textInputLayout.setHint(textTil);
        tvTypeUserRegister.setText(textTrigger);

        if (rte.equals(RegisterTypeEnum.PASSPORT)) {
            FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername);
        } else {
            FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername);
        }
    }

    /**
     * True only when the toggle is VISIBLE and shows the passport text, so a hidden toggle with
     * that text counts as document mode.
     */
    private boolean isTypePassport() {
        Context context = viewContextInject(Context.class);
        String description = context.getString(R.string.find_register_passport);
        return tvTypeUserRegister.getText().equals(description) && tvTypeUserRegister.getVisibility() == View.VISIBLE;
    }

    private boolean validateFieldsNif_Nie_Cif() {
        // The non-short-circuit & runs both validators, so each field shows its own error even
        // when the first one fails.
        return validateUsername() & validateContractNumber();
    }

    private boolean validateFieldsTypePassport() {
        return validatePassport() & validateContractNumber();
    }

    private boolean validateContractNumber() {
        return FieldsUIValidator.isValidContractNumber(etContractNumber, tilContractNumber, ivContractNumber);
    }

    private boolean validateUsername() {
        return FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername);
    }

    private boolean validatePassport() {
        return FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername);
    }

    /**
     * An empty field is left alone, so it is neither padded nor flagged.
     */
    private void completeUsername() {
        String username = TextUtils.getText(etUsername);
        if (StringUtils.isNullOrEmpty(username)) {
            return;
        }
        paintUserName(username);
    }

    /**
     * If the completed value is not a valid document, the passport offer is shown and the typed
     * text is kept. Otherwise the completed text replaces it, and setText fires the username text
     * watcher again.
     */
    private void paintUserName(String userName) {
        String completeDocument = AuthFormFieldValidator.completeUsername(userName);
        if (!FieldsUIValidator.isValidCompleteDocument(completeDocument, etUsername, tilUsername, ivUsername)) {
            Context context = viewContextInject(Context.class);
            String register = context.getString(R.string.find_register_passport);
            tvTypeUserRegister.setVisibility(View.VISIBLE);
            tvTypeUserRegister.setText(register);
        } else {
            etUsername.setText(completeDocument);

        }
    }

    /**
     * Writing the padded value back fires the contract text watcher, which validates once the
     * length reaches 10.
     */
    private void completeContractNumber() {
        String contractNumber = TextUtils.getText(etContractNumber);
        if (StringUtils.isNullOrEmpty(contractNumber)) {
            return;
        }
        String completeContractNumber = AuthFormFieldValidator.completeContractNumber(contractNumber);
        etContractNumber.setText(completeContractNumber);
    }


}
