/*
 * Runs the second registration step: it collects an email and a password, requires the conditions
 * checkbox, and passes the values to RegisterListener.onRegister. setName fills the title with the
 * user's name. onFinish only validates and notifies, so the owner must bracket the request with
 * onRegisterStarted and onRegisterEnded to lock and unlock the inputs. Field errors are painted by
 * FieldsUIValidator when a field loses focus, on refresh, or on submit.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.register;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils;
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils;
import com.talvarel.tuoficinaonline.support.ui.TextUtils;
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView;
import com.talvarel.tuoficinaonline.ui.feats.landing.FieldsUIValidator;

class RegisterView extends BaseFragmentView {

    private final RegisterListener registerListener;
    private RelativeLayout rlErrorMessage;
    private TextView tvErrorMessageDescription;
    private TextView tvName;
    private ImageView ivEmail;
    private TextInputLayout tilEmail;
    private EditText etEmail;
    private ImageView ivPassword;
    private TextInputLayout tilPassword;
    private EditText etPassword;
    private TextView tvConditions;
    private CheckBox cbConditions;
    private ImageButton btShowPassword;
    private Button btFinish;
    private FrameLayout flLoading;

    RegisterView(RegisterListener registerListener) {
        super(R.layout.register_fragment);
        this.registerListener = registerListener;
    }

    interface RegisterListener {

        void onRegister(String password, String email);

        void onBack();

        void onConditions();
    }

    @Override
    protected void setUpView(View view) {
        setupToolbar(view.findViewById(R.id.register_fragment_toolbar));

        rlErrorMessage = view.findViewById(R.id.register_fragment_message_relativelayout);
        tvErrorMessageDescription = view.findViewById(R.id.register_fragment_message_description_textview);
        tvName = view.findViewById(R.id.register_fragment_title_textview);


        ivEmail = view.findViewById(R.id.register_fragment_email_imageview);
        tilEmail = view.findViewById(R.id.register_fragment_email_textinputlayout);
        etEmail = view.findViewById(R.id.register_fragment_email_edittext);


        ivPassword = view.findViewById(R.id.register_fragment_password_imageview);
        tilPassword = view.findViewById(R.id.register_fragment_password_textinputlayout);
        etPassword = view.findViewById(R.id.register_fragment_password_edittext);

        tvConditions = view.findViewById(R.id.register_fragment_conditions_textview);
        cbConditions = view.findViewById(R.id.register_fragment_conditions_checkbox);

        btShowPassword = view.findViewById(R.id.register_fragment_show_password_button);
        btFinish = view.findViewById(R.id.register_fragment_finish_button);

        flLoading = view.findViewById(R.id.view_full_loading_container);

        setupListener();
    }

    private void setupListener() {

        // Validates only on focus loss, so errors appear after leaving the field rather than while
        // typing.
        etEmail.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateEmail();
            }

        });

        etPassword.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validatePassword();
            }
        });


        // The keyboard's Done action submits like the finish button; returning true consumes the
        // event.
        etPassword.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onFinish();
                return true;
            }
            return false;
        });

        tvConditions.setOnClickListener(v -> registerListener.onConditions());

        btFinish.setOnClickListener(view -> onFinish());

        btShowPassword.setOnClickListener(view -> togglePassword());
    }

    /**
     * register_title is used as a format pattern, and userName fills its placeholder through
     * String.format.
     */
    void setName(String userName) {
        Context context = tvName.getContext();
        String name = String.format(context.getString(R.string.register_title), userName);
        tvName.setText(name);
    }

    void onRegisterStarted() {
        AnimationUtils.fadeIn(flLoading);
        etEmail.setEnabled(false);
        etPassword.setEnabled(false);
        btFinish.setEnabled(false);
        btShowPassword.setEnabled(false);
    }

    void onRegisterEnded() {
        AnimationUtils.fadeOut(flLoading);
        etEmail.setEnabled(true);
        etPassword.setEnabled(true);
        btShowPassword.setEnabled(true);
        btFinish.setEnabled(true);
    }


    /**
     * Empty fields are skipped, so an untouched form shows no errors.
     */
    void refreshValidationFields() {
        if (!FieldsUIValidator.isEmpty(etEmail, tilEmail, ivEmail)) {
            FieldsUIValidator.isEmailValid(etEmail, tilEmail, ivEmail);
        }
        if (!FieldsUIValidator.isEmpty(etPassword, tilPassword, ivPassword)) {
            FieldsUIValidator.isPasswordValid(etPassword, tilPassword, ivPassword);
        }
    }

    void showError(@StringRes int messageResId) {
        tvErrorMessageDescription.setText(messageResId);
        AnimationUtils.fadeIn(rlErrorMessage);
    }

    /**
     * Forces the password back to hidden input before validating and submitting.
     */
    private void onFinish() {
        KeyboardUtils.hide(etPassword);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (validateFields()) {
            registerListener.onRegister(TextUtils.getText(etPassword), TextUtils.getText(etEmail));
        }
    }

    // 144 = visible password text, 129 = hidden password text
    private void togglePassword() {
        // The icon is chosen from the state before the flip: 144 (visible) gets ic_password_show
        // and becomes 129, while any other type gets ic_password_hide and becomes 144.
        int image = etPassword.getInputType() == 144 ? R.drawable.ic_password_show : R.drawable.ic_password_hide;
        btShowPassword.setImageResource(image);
        int type = etPassword.getInputType() == 144 ? 129 : 144;
        etPassword.setInputType(type);

    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back_primary_color);
        toolbar.setNavigationOnClickListener(v -> registerListener.onBack());
    }

    private boolean validateFields() {
        // With the checkbox unchecked, only the banner is shown and neither field is validated.
        // Otherwise the non-short-circuit & validates both fields, so each shows its error.
        if (FieldsUIValidator.isConditionsValid(cbConditions)) {
            return validateEmail() & validatePassword();
        } else {
            showError(R.string.register_fragment_validate_conditions);
            return false;
        }
    }

    private boolean validateEmail() {
        return FieldsUIValidator.isEmailValid(etEmail, tilEmail, ivEmail);
    }

    private boolean validatePassword() {
        return FieldsUIValidator.isPasswordValid(etPassword, tilPassword, ivPassword);
    }

}
