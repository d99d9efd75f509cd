/*
 * Renders the account profile settings screen and turns user edits into listener calls. It shows
 * the email, mobile number, phone number and payment card, and each editable field switches
 * between a read-only row and an inline edit form. Input is validated locally, and only valid
 * values reach AccountProfileSettingsViewListener. The paint methods cache email, mobileNumber and
 * phoneNumber, and every onUpdateUser call sends all three, so saving one field resends the cached
 * values of the other two. The view fields stay null until setUpView has run, so the paint, show
 * and hide methods depend on it running first.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings;

import static com.talvarel.tuoficinaonline.support.StringUtils.isNullOrEmpty;
import static com.talvarel.tuoficinaonline.support.ui.AnimationUtils.fadeIn;
import static com.talvarel.tuoficinaonline.support.ui.AnimationUtils.fadeOut;
import static com.talvarel.tuoficinaonline.support.ui.TextUtils.getText;
import static com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt.showEditEmailNotAvailable;
import static com.talvarel.tuoficinaonline.support.ui.dialog.DialogPresenterKt.showPaymentCardProfileSettingsHelpDialog;

import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.domain.model.PaymentCardData;
import com.talvarel.tuoficinaonline.domain.model.ProfileType;
import com.talvarel.tuoficinaonline.support.instrument.AdminKt;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.support.ui.validator.EmailValidator;
import com.talvarel.tuoficinaonline.support.ui.validator.PasswordValidator;
import com.talvarel.tuoficinaonline.support.ui.validator.PhoneValidator;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate;

/**
 * Holds no data layer of its own: all saves, retries and payment card edits go out through the
 * listener, and results come back through the package-private show and hide methods.
 */
public class AccountProfileSettingsView extends BaseFragmentView {

    /**
     * Receives every user intent and the EditableField changes; it is fixed at construction and
     * never null-checked here.
     */
    private final AccountProfileSettingsViewListener listener;

    private ViewGroup container;
    private TextView tvEmail;
    private RelativeLayout rlEmailContainer;
    private ImageView ivEditEmail;
    private RelativeLayout rlEditEmailContainer;
    private EditText etEmail;
    private EditText etEmailRepeat;
    private Button btCancelEmail;
    private Button btSaveEmail;
    private RelativeLayout rlEmailError;
    private TextView tvEmailErrorMessage;

    private RelativeLayout rlPasswordContainer;
    private ImageView ivEditPassword;
    private RelativeLayout rlEditPasswordContainer;
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewPasswordRepeat;
    private Button btCancelPassword;
    private Button btSavePassword;
    private RelativeLayout rlPasswordError;
    private TextView tvPasswordErrorMessage;

    private TextView tvMobileNumber;
    private RelativeLayout rlMobileNumberContainer;
    private ImageView ivEditMobileNumber;
    private RelativeLayout rlEditMobileNumberContainer;
    private EditText etMobileNumber;
    private Button btCancelMobileNumber;
    private Button btSaveMobileNumber;
    private RelativeLayout rlMobileNumberError;
    private TextView tvMobileNumberError;

    private TextView tvPhoneNumber;
    private RelativeLayout rlPhoneNumberContainer;
    private ImageView ivEditPhoneNumber;
    private RelativeLayout rlEditPhoneNumberContainer;
    private EditText etPhoneNumber;
    private Button btCancelPhoneNumber;
    private Button btSavePhoneNumber;
    private RelativeLayout rlPhoneNumberError;
    private TextView tvPhoneNumberError;
    private ImageButton ibCreditCardInfo;
    private ConstraintLayout clCreditCardContent;
    private TextView tvAliasPaymentCard;

    /**
     * Full-screen loading overlay, faded in and out by showLoading and hideLoading.
     */
    private FrameLayout flLoading;
    /**
     * Built in setUpView with retry bound to listener.onRetry, so the retry action on the error
     * screen reaches the listener.
     */
    private CriticalErrorDelegate criticalErrorDelegate;

    /**
     * Cached profile values start as "" and are replaced by the paint methods, which turn null or
     * empty input into "", so these are never null. They fill the unedited arguments of
     * onUpdateUser and decide whether an edit form is prefilled.
     */
    private String email = "";
    private String mobileNumber = "";
    private String phoneNumber = "";
    /**
     * Section label that becomes visible only once paintPaymentCard runs.
     */
    private TextView tvAdvancedProfileLabel;

    /**
     * Reported to the listener so it can track which inline form is open; NONE means every form is
     * closed.
     */
    enum EditableField {
        NONE, EMAIL, PASSWORD, MOBILE_NUMBER, PHONE_NUMBER
    }

    /**
     * Passes the fragment layout to the base class; the listener is stored before any view exists,
     * because setUpView needs it for the retry callback.
     */
    AccountProfileSettingsView(AccountProfileSettingsViewListener listener) {
        super(R.layout.account_profile_settings_fragment);
        this.listener = listener;
    }

    /**
     * Reveals the advanced label and the card area, then shows the card alias. With a null or
     * empty alias, the payment_card_no_alias resource is used as a format string with expiryDate,
     * for example "Card %s" with expiry "12/27" gives "Card 12/27". cardData itself must not be
     * null.
     */
    public void paintPaymentCard(PaymentCardData cardData) {
        tvAdvancedProfileLabel.setVisibility(View.VISIBLE);
        clCreditCardContent.setVisibility(View.VISIBLE);
        String alias = cardData.alias;
        if (isNullOrEmpty(alias)) {
            // Uses the label view's resources only to reach the string table; any view in this
            // layout would do.
            String tv = String.format(tvAdvancedProfileLabel.getResources().getString(R.string.payment_card_no_alias), cardData.expiryDate);
            alias = tv;
        }
        tvAliasPaymentCard.setText(alias);
    }

    @Override
    protected void setUpView(View view) {
        container = view.findViewById(R.id.account_profile_settings_fragment_container);
        tvEmail = view.findViewById(R.id.account_profile_settings_fragment_email_textview);
        rlEmailContainer = view.findViewById(R.id.account_profile_settings_fragment_email_container_relativelayout);
        ivEditEmail = view.findViewById(R.id.account_profile_settings_fragment_edit_email_imageview);
        rlEditEmailContainer = view.findViewById(R.id.account_profile_settings_fragment_edit_email_container_relativelayout);
        etEmail = view.findViewById(R.id.account_profile_settings_fragment_edit_email_edittext);
        etEmailRepeat = view.findViewById(R.id.account_profile_settings_fragment_edit_email_repeat_edittext);
        btCancelEmail = view.findViewById(R.id.account_profile_settings_fragment_edit_email_cancel_button);
        btSaveEmail = view.findViewById(R.id.account_profile_settings_fragment_edit_email_accept_button);
        rlEmailError = view.findViewById(R.id.account_profile_settings_fragment_edit_email_error_message_relativelayout);
        tvEmailErrorMessage = view.findViewById(R.id.account_profile_settings_fragment_edit_email_error_message_textview);

        rlPasswordContainer = view.findViewById(R.id.account_profile_settings_fragment_password_container_relativelayout);
        ivEditPassword = view.findViewById(R.id.account_profile_settings_fragment_edit_password_imageview);
        rlEditPasswordContainer = view.findViewById(R.id.account_profile_settings_fragment_edit_password_container_relativelayout);
        etOldPassword = view.findViewById(R.id.account_profile_settings_fragment_edit_password_old_edittext);
        etNewPassword = view.findViewById(R.id.account_profile_settings_fragment_edit_password_new_edittext);
        etNewPasswordRepeat = view.findViewById(R.id.account_profile_settings_fragment_edit_password_new_repeat_edittext);
        btCancelPassword = view.findViewById(R.id.account_profile_settings_fragment_edit_password_cancel_button);
        btSavePassword = view.findViewById(R.id.account_profile_settings_fragment_edit_password_accept_button);
        rlPasswordError = view.findViewById(R.id.account_profile_settings_fragment_edit_password_error_message_relativelayout);
        tvPasswordErrorMessage = view.findViewById(R.id.account_profile_settings_fragment_edit_password_error_message_textview);

        tvMobileNumber = view.findViewById(R.id.account_profile_settings_fragment_mobile_number_textview);
        rlMobileNumberContainer = view.findViewById(R.id.account_profile_settings_fragment_mobile_number_container_relativelayout);
        ivEditMobileNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_imageview);
        rlEditMobileNumberContainer = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_container_relativelayout);
        etMobileNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_edittext);
        btCancelMobileNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_cancel_button);
        btSaveMobileNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_accept_button);
        rlMobileNumberError = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_error_message_relativelayout);
        tvMobileNumberError = view.findViewById(R.id.account_profile_settings_fragment_edit_mobile_number_error_message_textview);

        tvPhoneNumber = view.findViewById(R.id.account_profile_settings_fragment_phone_number_textview);
        rlPhoneNumberContainer = view.findViewById(R.id.account_profile_settings_fragment_phone_number_container_relativelayout);
        ivEditPhoneNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_imageview);
        rlEditPhoneNumberContainer = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_container_relativelayout);
        etPhoneNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_edittext);
        btCancelPhoneNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_cancel_button);
        btSavePhoneNumber = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_accept_button);
        rlPhoneNumberError = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_error_message_relativelayout);
        tvPhoneNumberError = view.findViewById(R.id.account_profile_settings_fragment_edit_phone_number_error_message_textview);
        ibCreditCardInfo  = view.findViewById(R.id.account_profile_settings_fragment_credit_card_info_imagebutton);

        flLoading = view.findViewById(R.id.view_full_loading_container);
        clCreditCardContent  = view.findViewById(R.id.account_profile_settings_fragment_settings_credit_card_content);
        tvAliasPaymentCard = view.findViewById(R.id.account_profile_settings_fragment_credit_card_alias);
        tvAdvancedProfileLabel  = view.findViewById(R.id.account_profile_settings_fragment_settings_label_advanced);

        // Binds the retry action to listener.onRetry.
        criticalErrorDelegate = new CriticalErrorDelegate(view, false, this.listener::onRetry);

        // Listeners are attached first; isAdmin then only changes the visibility of the edit icons
        // and leaves their click handlers in place.
        setUpListeners();
        isAdmin();
    }

    /**
     * Fades in the main container and always paints the email. Mobile and phone rows are painted
     * only for ProfileType.NONE; for any other profile type they are removed with GONE and their
     * caches keep their earlier values, "" on the first paint, which onUpdateUser then receives.
     */
    void paintUserData(ProfileType profileType, String email, String mobileNumber, String phoneNumber) {
        fadeIn(container);

        paintEmail(email);
        if (profileType == ProfileType.NONE) {
            paintMobileNumber(mobileNumber);
            paintPhoneNumber(phoneNumber);
        } else {
            setVisibilityView(rlMobileNumberContainer, View.GONE);
            setVisibilityView(rlPhoneNumberContainer, View.GONE);
        }
    }

    /**
     * Opens the email form for the listener once it has handled the unified registry check that
     * the email edit icon starts; showEditMailError is the other outcome of that check.
     */
    public void editEmailWithoutUnifiedRegistry() {
        showEmailEdit();
    }

    void showLoading() {
        fadeIn(flLoading);
    }

    void hideLoading() {
        fadeOut(flLoading);
    }

    /**
     * The three ints are passed through unchanged to the delegate, which decides what they mean.
     */
    void showCriticalError(int id, int labelResource, int messageResource) {
        criticalErrorDelegate.show(id, labelResource, messageResource);
    }

    void hideCriticalError() {
        criticalErrorDelegate.hide();
    }

    /**
     * errorMessage is a string resource id; the error box stays visible until the next successful
     * save of the same field hides it.
     */
    void showErrorEditPassword(int errorMessage) {
        tvPasswordErrorMessage.setText(errorMessage);
        fadeIn(rlPasswordError);
    }

    void showErrorEditMobileNumber(int errorMessage) {
        fadeIn(rlMobileNumberError);
        tvMobileNumberError.setText(errorMessage);
    }

    void showErrorEditPhoneNumber(int errorMessage) {
        fadeIn(rlPhoneNumberError);
        tvPhoneNumberError.setText(errorMessage);
    }

    /**
     * Only shows a dialog, using the email icon's context; the email form state is left unchanged.
     */
    void showEditMailError() {
        showEditEmailNotAvailable(this.ivEditEmail.getContext());
    }

    /**
     * Lets the listener close a form after a save. NONE falls through to default and closes
     * nothing. Each hide method already reports NONE, so for the four real fields the listener is
     * told NONE twice.
     */
    void hideEditDialog(EditableField field) {
        switch (field) {
            case EMAIL:
                hideEmailEdit();
                break;
            case PASSWORD:
                hidePasswordEdit();
                break;
            case MOBILE_NUMBER:
                hideMobileNumberEdit();
                break;
            case PHONE_NUMBER:
                hidePhoneNumberEdit();
                break;
            default:

        }
        listener.onChangeEditableField(EditableField.NONE);
    }

    void showErrorEditEmail(int errorMessage) {
        tvEmailErrorMessage.setText(errorMessage);
        fadeIn(rlEmailError);
    }

    /**
     * INVISIBLE rather than GONE keeps the icons' space in the layout, so rows do not shift for
     * admin sessions.
     */
    private void isAdmin() {
        if (AdminKt.isAdmin()) {
            ivEditEmail.setVisibility(View.INVISIBLE);
            ivEditPassword.setVisibility(View.INVISIBLE);
            ivEditPhoneNumber.setVisibility(View.INVISIBLE);
            ivEditMobileNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each field gets the same four bindings: edit icon, save button, IME "done" on the last input
     * of the form, and cancel button. Email editing goes through the listener's registry check
     * first instead of opening directly.
     */
    private void setUpListeners() {
        ivEditEmail.setOnClickListener(view -> checkUnifiedRegistry());
        btSaveEmail.setOnClickListener(view -> saveEmail());
        // Only IME_ACTION_DONE is consumed by returning true; any other action returns false and
        // keeps the default editor behaviour.
        etEmailRepeat.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveEmail();
                return true;
            }
            return false;
        });
        btCancelEmail.setOnClickListener(view -> hideEmailEdit());

        ivEditPassword.setOnClickListener(view -> showPasswordEdit());
        btSavePassword.setOnClickListener(view -> savePassword());
        etNewPasswordRepeat.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                savePassword();
                return true;
            }
            return false;
        });
        btCancelPassword.setOnClickListener(view -> hidePasswordEdit());

        ivEditMobileNumber.setOnClickListener(view -> showMobileNumberEditFields());
        btSaveMobileNumber.setOnClickListener(view -> saveMobileNumber());
        etMobileNumber.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveMobileNumber();
                return true;
            }
            return false;
        });
        btCancelMobileNumber.setOnClickListener(view -> hideMobileNumberEdit());

        ivEditPhoneNumber.setOnClickListener(view -> showPhoneNumberEdit());
        btSavePhoneNumber.setOnClickListener(view -> savePhoneNumber());
        etPhoneNumber.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                savePhoneNumber();
                return true;
            }
            return false;
        });
        btCancelPhoneNumber.setOnClickListener(view -> hidePhoneNumberEdit());

        // Shows a help dialog only; the card itself opens the listener's edit flow.
        ibCreditCardInfo.setOnClickListener(view -> showPaymentCardProfileSettingsHelpDialog(ibCreditCardInfo.getContext()));
        clCreditCardContent.setOnClickListener(view -> listener.onPaymentCardEdit());
    }

    private void setVisibilityView(View view, int visibility) {
        view.setVisibility(visibility);
    }

    private void saveEmail() {
        String email = getText(etEmail).trim();
        String emailRepeat = getText(etEmailRepeat).trim();

        if (isValidEmailFields(email, emailRepeat)) {
            hideErrorEditEmail();
            KeyboardUtils.hide(etEmail);
            listener.onUpdateUser(email, mobileNumber, phoneNumber);
        }
    }

    /**
     * Passwords are not trimmed, unlike email, and the old password is sent without any local
     * check; only the new password and its repeat are validated.
     */
    private void savePassword() {
        if (isValidPasswordFields()) {
            String oldPassword = getText(etOldPassword);
            String newPassword = getText(etNewPassword);

            hideErrorEditPassword();
            KeyboardUtils.hide(etNewPasswordRepeat);
            listener.onChangePassword(oldPassword, newPassword);
        }
    }

    /**
     * The local variable shadows the field, so the new mobile number is sent while email and phone
     * come from the cache. The input is not trimmed.
     */
    private void saveMobileNumber() {
        String mobileNumber = getText(etMobileNumber);

        if (isValidMobileNumber(mobileNumber)) {
            hideErrorEditMobileNumber();
            KeyboardUtils.hide(etMobileNumber);
            listener.onUpdateUser(email, mobileNumber, phoneNumber);
        }
    }

    /**
     * Shows the mobile error as a side effect before returning false, so callers only act on true.
     */
    private boolean isValidMobileNumber(String mobileNumber) {
        if (PhoneValidator.validateMobileNumber(mobileNumber)) {
            return true;
        }
        showErrorEditMobileNumber(R.string.mobile_number_valid);
        return false;
    }

    /**
     * The raw text is not trimmed. When the validator accepts an empty entry, it is sent as a
     * single space " " rather than "", while email and mobile come from the cache.
     */
    private void savePhoneNumber() {
        String phoneNumber = getText(etPhoneNumber);
        if (isValidPhoneNumber(phoneNumber)) {
            hideErrorEditPhoneNumber();
            KeyboardUtils.hide(etPhoneNumber);
            if (phoneNumber.equals("")) {
                phoneNumber = " ";
            }
            listener.onUpdateUser(email, mobileNumber, phoneNumber);
        }
    }

    /**
     * Same pattern as isValidMobileNumber, using the landline validator and error box.
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        if (PhoneValidator.validatePhoneNumber(phoneNumber)) {
            return true;
        }
        showErrorEditPhoneNumber(R.string.phone_number_valid);
        return false;
    }

    /**
     * Stores the value as well as displaying it, which keeps the cache equal to the shown text;
     * showPhoneNumberEdit relies on that when it prefills from tvPhoneNumber.
     */
    private void paintPhoneNumber(String phoneNumber) {
        if (isNullOrEmpty(phoneNumber)) {
            this.phoneNumber = "";
            tvPhoneNumber.setText("");
        } else {
            this.phoneNumber = phoneNumber;
            tvPhoneNumber.setText(this.phoneNumber);
        }
    }

    /**
     * The mobile value from the server is cached the same way; null and "" both end up as "" in
     * the cache and on screen.
     */
    private void paintMobileNumber(String mobileNumberServer) {
        if (isNullOrEmpty(mobileNumberServer)) {
            this.mobileNumber = "";
            tvMobileNumber.setText("");
        } else {
            this.mobileNumber = mobileNumberServer;
            tvMobileNumber.setText(this.mobileNumber);
        }
    }

    /**
     * The email cache set here is the email sent by saveMobileNumber and savePhoneNumber.
     */
    private void paintEmail(String email) {
        if (isNullOrEmpty(email)) {
            this.email = "";
            tvEmail.setText("");
        } else {
            this.email = email;
            tvEmail.setText(this.email);
        }
    }

    /**
     * GONE removes the error box from the layout, so the form shrinks back once the error clears.
     */
    private void hideErrorEditEmail() {
        rlEmailError.setVisibility(View.GONE);
    }

    private void hideErrorEditPassword() {
        rlPasswordError.setVisibility(View.GONE);
    }

    private void hideErrorEditMobileNumber() {
        rlMobileNumberError.setVisibility(View.GONE);
    }

    private void hideErrorEditPhoneNumber() {
        rlPhoneNumberError.setVisibility(View.GONE);
    }

    /**
     * Leaves the decision to the listener, which answers with editEmailWithoutUnifiedRegistry or
     * showEditMailError.
     */
    private void checkUnifiedRegistry() {
        listener.onEditEmailCheckUnifiedRegistry();
    }

    /**
     * Fades the form in and removes the read-only row, then focuses the input and raises the
     * keyboard, locks every edit icon and reports EMAIL. If an email is cached, the input is
     * prefilled from tvEmail with the caret at the end; the repeat field is always left empty.
     */
    private void showEmailEdit() {
        fadeIn(rlEditEmailContainer);
        rlEmailContainer.setVisibility(View.GONE);
        etEmail.requestFocus();
        KeyboardUtils.show(etEmail);
        disableEditButtons();
        listener.onChangeEditableField(EditableField.EMAIL);

        if (!email.equals("")) {
            etEmail.setText(tvEmail.getText());
            Selection.setSelection(etEmail.getText(), etEmail.length());
        }
    }

    /**
     * Clears both inputs so a reopened form starts from the prefill again, brings back the row,
     * unlocks the icons and reports NONE.
     */
    private void hideEmailEdit() {
        KeyboardUtils.hide(ivEditEmail);
        etEmail.setText("");
        etEmailRepeat.setText("");
        fadeIn(rlEmailContainer);
        rlEditEmailContainer.setVisibility(View.GONE);
        enableEditButtons();
        listener.onChangeEditableField(EditableField.NONE);
    }

    /**
     * Unlike the other forms, nothing is prefilled here; focus goes to the old-password input.
     */
    private void showPasswordEdit() {
        fadeIn(rlEditPasswordContainer);
        rlPasswordContainer.setVisibility(View.GONE);
        etOldPassword.requestFocus();
        KeyboardUtils.show(etOldPassword);
        disableEditButtons();
        listener.onChangeEditableField(EditableField.PASSWORD);
    }

    /**
     * Clears all three password inputs so no typed password survives closing the form.
     */
    private void hidePasswordEdit() {
        KeyboardUtils.hide(ivEditPassword);
        etOldPassword.setText("");
        etNewPassword.setText("");
        etNewPasswordRepeat.setText("");
        fadeIn(rlPasswordContainer);
        rlEditPasswordContainer.setVisibility(View.GONE);
        enableEditButtons();
        listener.onChangeEditableField(EditableField.NONE);
    }

    /**
     * Prefills from the displayed text only when the cached mobile number is non-empty, with the
     * caret placed at the end.
     */
    private void showMobileNumberEditFields() {
        fadeIn(rlEditMobileNumberContainer);
        rlMobileNumberContainer.setVisibility(View.GONE);
        etMobileNumber.requestFocus();
        KeyboardUtils.show(etMobileNumber);
        disableEditButtons();
        listener.onChangeEditableField(EditableField.MOBILE_NUMBER);

        if (!mobileNumber.equals("")) {
            etMobileNumber.setText(tvMobileNumber.getText());
            Selection.setSelection(etMobileNumber.getText(), etMobileNumber.length());
        }
    }

    /**
     * Mirrors hideEmailEdit for the single mobile input.
     */
    private void hideMobileNumberEdit() {
        KeyboardUtils.hide(ivEditMobileNumber);
        etMobileNumber.setText("");
        fadeIn(rlMobileNumberContainer);
        rlEditMobileNumberContainer.setVisibility(View.GONE);
        enableEditButtons();
        listener.onChangeEditableField(EditableField.NONE);
    }

    /**
     * Same sequence as the mobile form, applied to the landline fields.
     */
    private void showPhoneNumberEdit() {
        fadeIn(rlEditPhoneNumberContainer);
        rlPhoneNumberContainer.setVisibility(View.GONE);
        etPhoneNumber.requestFocus();
        KeyboardUtils.show(etPhoneNumber);
        disableEditButtons();
        listener.onChangeEditableField(EditableField.PHONE_NUMBER);

        if (!phoneNumber.equals("")) {
            etPhoneNumber.setText(tvPhoneNumber.getText());
            Selection.setSelection(etPhoneNumber.getText(), etPhoneNumber.length());
        }
    }

    /**
     * Clears the landline input, restores its row and unlocks every edit icon.
     */
    private void hidePhoneNumberEdit() {
        KeyboardUtils.hide(ivEditPhoneNumber);
        etPhoneNumber.setText("");
        fadeIn(rlPhoneNumberContainer);
        rlEditPhoneNumberContainer.setVisibility(View.GONE);
        enableEditButtons();
        listener.onChangeEditableField(EditableField.NONE);
    }

    /**
     * All four icons are toggled together, so while one form is open no other form can be opened
     * from its icon; editEmailWithoutUnifiedRegistry does not go through the icons.
     */
    private void enableEditButtons() {
        ivEditEmail.setEnabled(true);
        ivEditPassword.setEnabled(true);
        ivEditPhoneNumber.setEnabled(true);
        ivEditMobileNumber.setEnabled(true);
    }

    private void disableEditButtons() {
        ivEditEmail.setEnabled(false);
        ivEditPassword.setEnabled(false);
        ivEditPhoneNumber.setEnabled(false);
        ivEditMobileNumber.setEnabled(false);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: validator, then empty, then
     * match. So an empty entry reaches invalid_empty_password only if PasswordValidator.isValid
     * accepts it. With "abc12345" and repeat "abc1234", a validator that accepts the first leads
     * to invalid_password_not_match.
     */
    private boolean isValidPasswordFields() {
        String newPassword = getText(etNewPassword);
        String repeatNewPassword = getText(etNewPasswordRepeat);

        if (!PasswordValidator.isValid(newPassword)) {
            showErrorEditPassword(R.string.invalid_password);
            return false;
        }

        if (isNullOrEmpty(newPassword)) {
            showErrorEditPassword(R.string.invalid_empty_password);
            return false;
        }

        if (!newPassword.equals(repeatNewPassword)) {
            showErrorEditPassword(R.string.invalid_password_not_match);
            return false;
        }

        return true;
    }

    /**
     * Receives already trimmed values and uses the same order: format, then empty, then equality,
     * each failure showing its own message in the email error box.
     */
    private boolean isValidEmailFields(String email, String emailRepeat) {

        if (!EmailValidator.isValid(email)) {
            showErrorEditEmail(R.string.invalid_email);
            return false;
        }

        if (isNullOrEmpty(email)) {
            showErrorEditEmail(R.string.invalid_empty_email);
            return false;
        }

        if (!email.equals(emailRepeat)) {
            showErrorEditEmail(R.string.invalid_email_not_match);
            return false;
        }

        return true;
    }

    /**
     * The listener receives every outgoing action. onUpdateUser always carries all three contact
     * values, and onChangeEditableField reports the open form, NONE when all are closed.
     */
    interface AccountProfileSettingsViewListener {
        void onUpdateUser(String email, String mobileNumber, String phoneNumber);

        void onChangePassword(String oldPassword, String newPassword);

        void onChangeEditableField(EditableField field);

        void onEditEmailCheckUnifiedRegistry();

        void onPaymentCardEdit();

        void onRetry();
    }
    
}
