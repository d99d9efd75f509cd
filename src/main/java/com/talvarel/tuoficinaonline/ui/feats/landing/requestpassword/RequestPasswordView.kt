/*
 * Drives a password-request form whose single username field is read either as a NIF/CIF/NIE
 * document or as a passport, and passes the text and chosen type to onRequestPassword. The current
 * mode is not kept in a field: it is read from tvTypeUserRequest, where GONE, or visible with the
 * find_request_passport text, means document mode and anything else means passport mode. Focus,
 * text and editor listeners update that label as the user types, and tapping it repaints the form
 * for the other mode. setUpView must run before any other method, since every view field is
 * lateinit; callers wrap a request with onRequestPasswordStarted and onRequestPasswordEnded.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.requestpassword

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.instrument.EditTextUtils
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.TextUtils
import com.talvarel.tuoficinaonline.support.ui.listeners.SimpleTextWatcher
import com.talvarel.tuoficinaonline.support.ui.validator.AuthFormFieldValidator
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.landing.FieldsUIValidator

/**
 * onRequestPassword gets the raw field text plus the type picked by requestPassword; onBack is
 * fired only by the toolbar navigation icon.
 */
class RequestPasswordView(
        private val onRequestPassword: (String, PasswordTypeEnum) -> Unit,
        private val onBack: () -> Unit
) : BaseFragmentView(R.layout.request_password_fragment) {

    private lateinit var tvTitle: TextView
    private lateinit var rlErrorMessage: RelativeLayout
    private lateinit var tvErrorMessageDescription: TextView

    private lateinit var ivUsername: ImageView
    private lateinit var tilUsername: TextInputLayout
    private lateinit var etUsername: TextInputEditText

    private lateinit var btRequestPassword: Button

    /**
     * Besides prompting the user, this label's text and visibility act as the document/passport
     * mode flag read by requestPassword, checkIsPassport and the listeners.
     */
    private lateinit var tvTypeUserRequest: TextView

    private lateinit var flLoading: FrameLayout

    override fun setUpView(view: View) {
        this.setupToolbar(view.findViewById(R.id.request_password_fragment_toolbar))

        this.tvTitle = view.findViewById(R.id.request_password_fragment_title_textview)

        this.rlErrorMessage = view.findViewById(R.id.request_password_fragment_message_relativelayout)
        this.tvErrorMessageDescription = view.findViewById(R.id.request_password_fragment_message_description_textview)

        this.ivUsername = view.findViewById(R.id.request_password_fragment_username_imageview)
        this.tilUsername = view.findViewById(R.id.request_password_fragment_username_textinputlayout)
        this.etUsername = view.findViewById(R.id.request_password_fragment_username_edittext)

        this.btRequestPassword = view.findViewById(R.id.request_password_fragment_request_password_button)

        this.tvTypeUserRequest = view.findViewById(R.id.request_password_fragment_type_register_textview)

        this.flLoading = view.findViewById(R.id.view_full_loading_container)

        // Listeners are attached last because their handlers read the fields assigned above.
        setupListener()
    }

    /**
     * Disabling both the field and the button blocks a second submission while the loading overlay
     * is shown; any earlier error is faded out first.
     */
    fun onRequestPasswordStarted() {
        etUsername.setEnabled(false)
        btRequestPassword.setEnabled(false)
        hideError()
        AnimationUtils.fadeIn(flLoading)
    }

    /**
     * The error panel is not hidden here, so an error shown by showError during the request stays
     * visible.
     */
    fun onRequestPasswordEnded() {
        etUsername.setEnabled(true)
        btRequestPassword.setEnabled(true)
        AnimationUtils.fadeOut(flLoading)
    }

    fun showError(@StringRes stringResId: Int) {
        tvErrorMessageDescription.setText(stringResId)
        AnimationUtils.fadeIn(rlErrorMessage)
    }

    /**
     * Switches to passport mode only for non-empty text that fails document validation but passes
     * passport validation; it never switches back to document mode.
     */
    fun checkedTypeUser() {
        if (TextUtils.getText(etUsername).isNotEmpty()) {
            val isDocument = AuthFormFieldValidator.isValidUserDocument(TextUtils.getText(etUsername))
            val isPassport = AuthFormFieldValidator.isValidPassport(TextUtils.getText(etUsername))

            if (isDocument.not() && isPassport) {
                paintPassport()
            }
        }
    }

    private fun hideError() {
        AnimationUtils.fadeOut(rlErrorMessage)
    }

    /**
     * In document mode the text may first be rewritten by completeUsername, then it is validated
     * as NIF/CIF/NIE; in passport mode it is validated as a passport. The callback fires only when
     * validation passes.
     */
    private fun requestPassword() {
        if (tvTypeUserRequest.visibility == View.GONE || checkIsPassport()) {
            completeUsername()
            if (validateUsername()) {
                verifyTypeDocument(PasswordTypeEnum.NIF_CIF_NIE)
            }
        } else if (validatePassport()) {
            verifyTypeDocument(PasswordTypeEnum.PASSPORT)
        }
    }

    private fun verifyTypeDocument(typeUserRequest: PasswordTypeEnum) {
        onRequestPassword(TextUtils.getText(etUsername), typeUserRequest)
    }

    /**
     * Acts only at exactly 9 characters, the document length cap set in paintDocument. An invalid
     * 9-character document shows the passport prompt; a valid one sets isVisible false, which
     * makes the label GONE and so keeps document mode.
     */
    private fun checkedAccessPassport() {
        if (retrieveLengthUsername() == 9) {
            val isVisibleTv = validateUsername().not()
            val desc = tvTypeUserRequest.context.getString(R.string.find_request_passport)

            tvTypeUserRequest.text = desc
            tvTypeUserRequest.isVisible = isVisibleTv
        }
    }

    private fun retrieveLengthUsername(): Int {
        val length = TextUtils.getText(etUsername).length

        return length
    }

    /**
     * INVISIBLE is used instead of GONE, because the listeners treat GONE as document mode and
     * would otherwise leave passport mode.
     */
    private fun checkedAccessDocument() {
        val isVisibleTv = validatePassport().not()
        val desc = tvTypeUserRequest.context.getString(R.string.find_request_document)

        tvTypeUserRequest.text = desc
        tvTypeUserRequest.visibility = if (isVisibleTv) View.VISIBLE else View.INVISIBLE
    }

    private fun validatePassport(): Boolean = FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername)

    /**
     * True only while the label is visible and its text equals the find_request_passport string,
     * i.e. document mode currently offering the switch to passport.
     */
    private fun checkIsPassport(): Boolean {
        val context = viewContextInject(Context::class.java)

        val trTypeUserRequest = context.getString(R.string.find_request_passport)
        val isPassport = tvTypeUserRequest.text == trTypeUserRequest && tvTypeUserRequest.isVisible
        return isPassport
    }

    /**
     * Toggles the mode: a visible passport prompt leads to passport mode, any other label state
     * leads to document mode.
     */
    private fun paintTypeRegister() {
        if (checkIsPassport()) {
            paintPassport()
        } else {
            paintDocument()
        }
    }

    /**
     * The label is made INVISIBLE rather than GONE so passport mode persists, and its text becomes
     * the document prompt so a later tap switches back; the field allows up to 20 characters.
     */
    private fun paintPassport() {
        val context = viewContextInject(Context::class.java)

        tvTypeUserRequest.visibility = View.INVISIBLE
        tvTitle.text = tvTitle.context.getString(R.string.request_password_fragment_passport_title)
        EditTextUtils.setEditTextMaxLength(etUsername, 20)

        val typeRegister = context.getString(R.string.passport)
        val titleTypeRegister = context.getString(R.string.find_request_document)

        paintValidation(tilUsername, typeRegister, titleTypeRegister, PasswordTypeEnum.PASSPORT)
    }

    /**
     * Caps the field at 9 characters; the label's visibility is left as it was.
     */
    private fun paintDocument() {
        val context = viewContextInject(Context::class.java)

        tvTitle.text = tvTitle.context.getString(R.string.request_password_fragment_general_title)
        EditTextUtils.setEditTextMaxLength(etUsername, 9)

        val typeRegister = context.getString(R.string.nif_cif_nie)
        val titleTypeRegister = context.getString(R.string.find_request_passport)

        paintValidation(tilUsername, typeRegister, titleTypeRegister, PasswordTypeEnum.NIF_CIF_NIE)
    }

    /**
     * The validator's Boolean result is discarded; the call is made for what it does with the
     * passed field, layout and icon right after the mode changes.
     */
    private fun paintValidation(textInputLayout: TextInputLayout, hint: String, titleTypeRegister: String, register: PasswordTypeEnum) {
        textInputLayout.hint = hint
        tvTypeUserRequest.text = titleTypeRegister
        if (register == PasswordTypeEnum.PASSPORT) {
            FieldsUIValidator.isValidPassport(etUsername, tilUsername, ivUsername)
        } else {
            FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername)
        }
    }

    private fun validateUsername(): Boolean {
        return FieldsUIValidator.isValidNifNieCif(etUsername, tilUsername, ivUsername)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back_primary_color)
        toolbar.setNavigationOnClickListener { onBack() }
    }

    private fun completeUsername() {
        val username = TextUtils.getText(etUsername)

        // Empty or null text is left untouched and never reaches paintUserName.
        if (StringUtils.isNullOrEmpty(username)) {
            return
        }

        paintUserName(username)
    }

    /**
     * When the completed text is a valid complete document, it replaces the field text, which also
     * fires the text watcher; otherwise the passport prompt is shown, so checkIsPassport then
     * returns true.
     */
    private fun paintUserName(username: String) {
        val completedUsername = AuthFormFieldValidator.completeUsername(username)
        val isValidPassport = FieldsUIValidator.isValidCompleteDocument(completedUsername, etUsername, tilUsername, ivUsername)

        if (isValidPassport) {
            etUsername.setText(completedUsername)

        } else {
            val context = viewContextInject(Context::class.java)
            val desc = context.getString(R.string.find_request_passport)

            tvTypeUserRequest.isVisible = true
            tvTypeUserRequest.text = desc
        }
    }

    private fun setupListener() {
        // On focus loss in document mode the text is completed before the 9-character check; in
        // passport mode only the document prompt is refreshed.
        etUsername.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not()) {
                if (tvTypeUserRequest.visibility == View.GONE || checkIsPassport()) {
                    completeUsername()
                    checkedAccessPassport()
                } else {
                    checkedAccessDocument()
                }
            }
        }

        // Re-evaluates the mode label after each edit, including edits made by setText in
        // paintUserName.
        etUsername.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (tvTypeUserRequest.visibility == View.GONE || checkIsPassport()) {
                    checkedAccessPassport()
                } else {
                    checkedAccessDocument()
                }
            }
        })

        // Only IME_ACTION_DONE is consumed, so other editor actions keep their default handling.
        etUsername.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                requestPassword()
                handled = true
            }
            handled
        }

        btRequestPassword.setOnClickListener {
            requestPassword()
        }

        // Tapping the mode label switches between document and passport forms.
        tvTypeUserRequest.setOnClickListener {
            paintTypeRegister()
        }
    }
}
