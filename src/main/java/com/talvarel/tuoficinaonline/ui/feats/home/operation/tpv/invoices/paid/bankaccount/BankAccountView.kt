/*
 * Bank-account form with an IBAN field, a save button, a full-screen loading overlay and a
 * FeedbackDelegate for result screens. IbanUtils checks the cleaned input both while typing and on
 * save. A failed save check marks the field and disables the button, and a later valid edit
 * re-enables it. A valid save hides the form, shows loading and hands the text to the listener.
 * The fragment then calls one of the show methods, and each of them also hides loading.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.operation.tpv.invoices.paid.bankaccount

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.IbanUtils
import com.talvarel.tuoficinaonline.support.ui.listeners.SimpleTextWatcher
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

class BankAccountView(private val listener: BankAccountListener) :
    BaseFragmentView(R.layout.bank_account_fragment) {
    private lateinit var btSaveBankAccount: Button
    private lateinit var etBankAccountInput: EditText
    private lateinit var ilBankAccountInputLayout: TextInputLayout
    private lateinit var feedbackDelegate: FeedbackDelegate
    private lateinit var loading: FrameLayout
    private lateinit var rlContent: ConstraintLayout

    override fun setUpView(view: View) {
        btSaveBankAccount = view.findViewById(R.id.bank_account_fragment_buttom)
        etBankAccountInput = view.findViewById(R.id.bank_account_fragment_input)
        ilBankAccountInputLayout = view.findViewById(R.id.bank_account_fragment_textinput)
        loading = view.findViewById(R.id.view_full_loading_container)
        rlContent = view.findViewById(R.id.bank_account_fragment_content)
        feedbackDelegate = FeedbackDelegate(view)
        // Retry only hides the feedback and restores the form. It does not resend, so the user
        // must tap save again.
        feedbackDelegate.setRetry { closeChangeeditedBankAccount() }
        setupListeners()
    }

    private fun setupListeners() {
        btSaveBankAccount.setOnClickListener {
            onSaveBankAccount()
        }

        etBankAccountInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Only a valid result changes state here. Invalid text while typing leaves the
                // button and the error as they are, so the button becomes disabled only after a
                // failed save.
                val isValid = IbanUtils.validate(StringUtils.clean(etBankAccountInput.text.toString()))
                if (isValid) {
                    ilBankAccountInputLayout.error = null
                    btSaveBankAccount.isEnabled = true
                    btSaveBankAccount.setBackgroundColor(btSaveBankAccount.resources.getColor(R.color.colorPrimary))
                }
            }
        })
    }

    private fun onSaveBankAccount() {
        // Validation runs on the cleaned text, but the listener receives the uncleaned text.
        // Whatever StringUtils.clean strips is still present in the saved value.
        val isValid = IbanUtils.validate(StringUtils.clean(etBankAccountInput.text.toString()))
        if (isValid) {
            // The form stays hidden after both success and error. Only the retry action fades it
            // back in.
            rlContent.visibility = View.GONE
            showLoading()
            listener.onSaveBankAccount(etBankAccountInput.text.toString())
        } else {
            ilBankAccountInputLayout.error = ilBankAccountInputLayout.resources.getString(R.string.iban_not_valid)
            btSaveBankAccount.isEnabled = false
            btSaveBankAccount.setBackgroundColor(btSaveBankAccount.resources.getColor(R.color.bgAdvice))
        }
    }

    fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loading.visibility = View.GONE
    }

    fun showResultErrorNotConnected() {
        feedbackDelegate.showFeedbackNoConnectionError()
        hideLoading()
    }

    fun showResultOk() {
        feedbackDelegate.showFeedback(
            R.string.add_bank_account_title_invoice_paid_success,
            R.string.add_bank_account_description_invoice_paid_success,
            R.drawable.ic_feedback_ok
        )

        hideLoading()
    }

    fun showResultError() {
        feedbackDelegate.showFeedback(
            R.string.add_bank_account_title_invoice_paid_error,
            R.string.add_bank_account_description_invoice_paid_error,
            R.drawable.ic_feedback_error, true
        )

        hideLoading()
    }

    private fun closeChangeeditedBankAccount() {
        feedbackDelegate.hide()
        AnimationUtils.fadeIn(rlContent)
    }

    interface BankAccountListener {
        fun onSaveBankAccount(bankAccount: String)
    }
}
