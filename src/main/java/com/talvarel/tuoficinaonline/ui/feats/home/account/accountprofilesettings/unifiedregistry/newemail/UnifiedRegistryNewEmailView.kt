/*
 * Collects and validates a replacement email address before handing it to the listener. setUpView
 * binds the widgets and then wires the buttons. Close and cancel both go to onClose. Save runs
 * validation, and only a passing, trimmed address reaches onSave. A single error banner shows both
 * local validation messages and outcomes the caller reports through showGeneralError,
 * showNetworkError and showEmailRepeatedError. The caller also toggles the loading overlay. Every
 * widget is lateinit, so setOldEmail and the show/hide methods must only be called after
 * setUpView.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.account.accountprofilesettings.unifiedregistry.newemail

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.TextUtils
import com.talvarel.tuoficinaonline.support.ui.validator.EmailValidator
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class UnifiedRegistryNewEmailView(val listener: UnifiedRegistryNewEmailListener) : BaseFragmentView(R.layout.unified_registry_new_email_fragment) {
    private lateinit var close: ImageView
    private lateinit var cancel: Button
    private lateinit var save: Button
    private lateinit var etNewMail: EditText
    private lateinit var etNewMailRepeat: EditText
    private lateinit var clLoading: ConstraintLayout
    private lateinit var clErrorContent: ConstraintLayout
    private lateinit var tvErrorMessage: TextView
    private lateinit var tvOldEmail: TextView

    override fun setUpView(view: View) {
        super.setUpView(view)
        close = view.findViewById(R.id.iv_unified_registry_new_email_close)
        cancel = view.findViewById(R.id.bt_unified_registry_new_email_cancel)
        save = view.findViewById(R.id.bt_unified_registry_new_email_save)
        etNewMail = view.findViewById(R.id.et_unified_registry_new_email_new)
        etNewMailRepeat = view.findViewById(R.id.et_unified_registry_new_email_repeat)
        clLoading = view.findViewById(R.id.cl_loading)
        clErrorContent = view.findViewById(R.id.cl_unified_registry_new_email_error_content)
        tvErrorMessage = view.findViewById(R.id.tv_unified_registry_new_email_error_message)
        tvOldEmail = view.findViewById(R.id.tv_unified_registry_new_email_current_old_email)
        // Runs last because the click handlers read the lateinit fields assigned above.
        setupListener()
    }

    private fun setupListener() {
        close.setOnClickListener { listener.onClose() }
        cancel.setOnClickListener { listener.onClose() }
        save.setOnClickListener { checkEmailFields() }
    }

    private fun checkEmailFields() {
        val newMail = TextUtils.getText(etNewMail).trim()
        val newMailRepeat = TextUtils.getText(etNewMailRepeat).trim()
        val oldEmail = TextUtils.getText(tvOldEmail)
        // On failure, isValidEmailFields has already shown the matching error, so nothing more is
        // needed here. Any earlier error is cleared before the save request.
        if (isValidEmailFields(newMail, newMailRepeat, oldEmail)) {
            hideErrorEditEmail()
            listener.onSave(newMail)
        }
    }

    private fun hideErrorEditEmail() {
        // INVISIBLE keeps the banner's space in the layout, so the form does not shift as errors
        // come and go.
        clErrorContent.visibility = View.INVISIBLE
    }

    private fun showErrorEditEmail(errorMessageStringResource: Int) {
        tvErrorMessage.text = tvErrorMessage.resources.getString(errorMessageStringResource)
        clErrorContent.visibility = View.VISIBLE
    }

    private fun isValidEmailFields(email: String, emailRepeat: String, oldEmail: String): Boolean {
        // Branches are tested top to bottom and only the first failing rule sets the message. For
        // example, "abc" with repeat "xyz" shows the invalid-format message, not the mismatch one.
        return when {
            !EmailValidator.isValid(email) -> {
                showErrorEditEmail(R.string.unified_registry_new_email_invalid)
                false
            }
            StringUtils.isNullOrEmpty(email) -> {
                showErrorEditEmail(R.string.unified_registry_new_email_empty)
                false
            }
            email != emailRepeat -> {
                showErrorEditEmail(R.string.unified_registry_new_email_not_match)
                false
            }
            // oldEmail is whatever setOldEmail last put in tvOldEmail. If it was never set, this
            // check compares against the layout's initial text.
            email == oldEmail -> {
                showErrorEditEmail(R.string.unified_registry_new_email_error_is_current)
                false
            }
            else -> true
        }
    }

    fun setOldEmail(oldEmail: String) {
        tvOldEmail.text = oldEmail
    }

    fun showGeneralError() {
        showErrorEditEmail(R.string.unified_registry_new_email_general_error)
    }

    fun showNetworkError() {
        showErrorEditEmail(R.string.unified_registry_new_email_network_error)
    }

    fun hideLoading() {
        // GONE, unlike the error banner's INVISIBLE, removes the overlay from layout entirely.
        clLoading.visibility = View.GONE
    }

    fun showLoading() {
        clLoading.visibility = View.VISIBLE
    }

    interface UnifiedRegistryNewEmailListener {
        fun onClose()
        /**
         * Receives the trimmed address that passed every check in isValidEmailFields.
         */
        fun onSave(newMail: String)
    }

    fun showEmailRepeatedError() {
        showErrorEditEmail(R.string.unified_registry_new_email_repeated_error)
    }

}
