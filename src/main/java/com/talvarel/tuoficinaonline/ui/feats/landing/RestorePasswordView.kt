/*
 * Drives the password restore or new-registration password screen. The user types a password
 * twice, and each field is validated when it loses focus. The send button or the keyboard Done
 * action validates both fields again, switches to the loading panel, and hands both strings to the
 * sendNewPassword callback. The owner reports the outcome back through hideLoading and showError,
 * and chooses the wording with updateText.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils
import com.talvarel.tuoficinaonline.support.ui.TextUtils
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

/**
 * Both callbacks are supplied by the owner: onBack runs on the toolbar navigation tap, and
 * sendNewPassword receives the two raw field texts.
 */
class RestorePasswordView(private val onBack: () -> Unit, private val sendNewPassword: (password: String, passwordRepeated: String) -> Unit): BaseFragmentView(R.layout.restore_password_fragment) {
    private lateinit var rlGeneralDataContainer: RelativeLayout
    private lateinit var rlLoadingContainer: RelativeLayout
    private lateinit var sendButton: Button
    private lateinit var etPassword: TextInputEditText
    private lateinit var etRepeatPassword: TextInputEditText
    private lateinit var ivPassword: ImageView
    private lateinit var ivRepeatPassword: ImageView
    private lateinit var tilPassword: TextInputLayout
    private lateinit var tilRepeatPassword: TextInputLayout
    private lateinit var rlContainerError: RelativeLayout
    private lateinit var tvError: TextView
    private lateinit var tvRestoreTitle: TextView
    private lateinit var tvRestoreDescription: TextView

    /**
     * The lateinit fields are assigned before setupListener runs, because the listeners and the
     * methods they call read those fields.
     */
    override fun setUpView(rootView: View) {
        super.setUpView(rootView)
        val toolbar = rootView.findViewById<Toolbar>(R.id.restore_password_toolbar)
        setupToolbar(toolbar)

        rlGeneralDataContainer = rootView.findViewById(R.id.restore_password_fragment_container_data_relative_layout)
        rlLoadingContainer = rootView.findViewById(R.id.restore_password_fragment_container_loading_relative_layout)
        rlContainerError = rootView.findViewById(R.id.restore_password_fragment_message_relativelayout)

        etPassword = rootView.findViewById(R.id.restore_password_fragment_password_edittext)
        etRepeatPassword = rootView.findViewById(R.id.restore_password_fragment_repeat_password_edittext)
        sendButton = rootView.findViewById(R.id.restore_password_fragment_button_text_view)
        ivPassword = rootView.findViewById(R.id.restore_password_fragment_password_imageview)
        ivRepeatPassword = rootView.findViewById(R.id.restore_password_fragment_repeat_password_imageview)
        tilPassword = rootView.findViewById(R.id.restore_password_fragment_password_textinputlayout)
        tilRepeatPassword = rootView.findViewById(R.id.restore_password_fragment_repeat_password_textinputlayout)
        tvError = rootView.findViewById(R.id.restore_password_fragment_message_description_textview)
        tvRestoreTitle = rootView.findViewById(R.id.restore_password_fragment_title_text_view)
        tvRestoreDescription = rootView.findViewById(R.id.restore_password_fragment_subtitle_text_view)

        setupListener()
    }

    /**
     * Needs setUpView to have run first, since it reads the lateinit title and description views.
     * true selects the registration strings, and false selects the restore strings.
     */
    fun updateText(newRegistration: Boolean) {
        if (newRegistration) {
            tvRestoreTitle.text = tvRestoreTitle.resources.getString(R.string.new_registration_password_title)
            tvRestoreDescription.text = tvRestoreDescription.resources.getString(R.string.new_registration_password_description)
        } else {
            tvRestoreTitle.text = tvRestoreTitle.resources.getString(R.string.reset_fragment_title)
            tvRestoreDescription.text = tvRestoreDescription.resources.getString(R.string.restore_password_fragment_subtitle)
        }
    }

    /**
     * message is a string resource id. Nothing in this class hides the error container again, so
     * it stays visible once shown.
     */
    fun showError(message: Int) {
        rlContainerError.visibility = View.VISIBLE
        tvError.setText(message)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.run {
            setNavigationIcon(R.drawable.ic_back_primary_color)
            setNavigationOnClickListener { onBack() }
        }
    }

    private fun setupListener() {
        sendButton.setOnClickListener { checkedPasswords() }

        // Validation runs only when the field loses focus, so errors appear after the user leaves
        // a field, not on each keystroke.
        etPassword.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validatePassword(etPassword, tilPassword, ivPassword)
        }
        etRepeatPassword.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) validatePassword(etRepeatPassword, tilRepeatPassword, ivRepeatPassword)
        }

        // Only IME_ACTION_DONE is consumed, by returning true. Any other action returns false and
        // gets the default handling.
        etRepeatPassword.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if(actionId == EditorInfo.IME_ACTION_DONE){
                checkedPasswords()
                true
            }else false
        }
    }

    /**
     * The texts are read before validation but are sent only if both fields pass. The two values
     * are not compared with each other here; both go to the callback as they are.
     */
    private fun checkedPasswords(){
        val password = TextUtils.getText(etPassword)
        val repeatedPassword = TextUtils.getText(etRepeatPassword)

        if (validatePasswords()) {
            showLoading()
            sendNewPassword(password, repeatedPassword)
        }
    }

    private fun validatePassword(
            et: EditText,
            til: TextInputLayout,
            iv: ImageView
    ) = FieldsUIValidator.isPasswordValid(et, til, iv)
    /**
     * The && short-circuits. If the first field fails, the repeat field is not validated, so its
     * indicator keeps its previous state.
     */
    private fun validatePasswords() = validatePassword(etPassword, tilPassword, ivPassword) && validatePassword(etRepeatPassword, tilRepeatPassword, ivRepeatPassword)
    /**
     * The data panel is hidden at once while the loading panel fades in, which stops a second
     * submit while a request runs.
     */
    private fun showLoading() {
        rlGeneralDataContainer.visibility = View.GONE
        AnimationUtils.fadeIn(rlLoadingContainer)
    }
    /**
     * Reverses showLoading and hides the keyboard from both fields; the owner calls it once the
     * request finishes.
     */
    fun hideLoading() {
        KeyboardUtils.hide(etPassword)
        KeyboardUtils.hide(etRepeatPassword)
        AnimationUtils.fadeOut(rlLoadingContainer)
        rlGeneralDataContainer.visibility = View.VISIBLE
    }
}
