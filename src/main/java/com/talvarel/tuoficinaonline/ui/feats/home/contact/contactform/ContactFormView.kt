/*
 * Backs a contact form screen where the user enters a subject and a question, attaches files or
 * photos, and sends them through a listener. setUpView must run first, because it binds every
 * lateinit view and wires the click and focus listeners. Attachments are held by an
 * AttachmentRenderer, and every addition or deletion goes through checkAttachments. That method
 * limits the count to five and re-runs the per-attachment size and type checks. The send button's
 * enabled state is shared: send disables it, while the attachment check and the retry callback
 * enable it again.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.material.textfield.TextInputLayout
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.AttachmentTypeData
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils
import com.talvarel.tuoficinaonline.support.ui.KeyboardUtils
import com.talvarel.tuoficinaonline.support.ui.TextUtils
import com.talvarel.tuoficinaonline.support.ui.hasHardwareFeature
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate

/**
 * The host supplies the listener, which receives send, picker, delete and retry events; the view
 * itself performs no network or file work.
 */
class ContactFormView(private val listener: ContactFormListener) : BaseFragmentView(R.layout.contact_form_fragment) {

    private lateinit var tilQuestion: TextInputLayout
    private lateinit var tilSubject: TextInputLayout
    private lateinit var etQuestion: EditText
    private lateinit var etSubject: EditText
    private lateinit var btSend: Button
    private lateinit var addPhoto: Button
    private lateinit var addFile: Button
    private lateinit var error: TextView
    private lateinit var attachmentProgress: ProgressBar
    private lateinit var attachmentRenderer: AttachmentRenderer

    private lateinit var flLoading: FrameLayout
    private lateinit var criticalErrorDelegate: CriticalErrorDelegate

    override fun setUpView(view: View) {
        tilQuestion = view.findViewById(R.id.contact_form_fragment_question_textinputlayout)
        tilSubject = view.findViewById(R.id.contact_form_fragment_question_subject_textinputlayout)
        etSubject = view.findViewById(R.id.contact_form_fragment_question_subject_edittext)
        etQuestion = view.findViewById(R.id.contact_form_fragment_question_edittext)
        btSend = view.findViewById(R.id.contact_form_fragment_send_button)
        addPhoto = view.findViewById(R.id.contact_form_fragment_attach_add_photo)
        addPhoto.setOnClickListener { listener.onOpenCamera() }
        // The photo button is hidden on devices without the camera feature, but its click listener
        // stays attached.
        if (!hasHardwareFeature("android.hardware.camera")) {
            addPhoto.visibility = View.GONE
        }
        addFile = view.findViewById(R.id.contact_form_fragment_attach_add_file)
        addFile.setOnClickListener { listener.onOpenFilePicker() }

        attachmentProgress = view.findViewById(R.id.attachmentProgress)

        error = view.findViewById(R.id.contact_form_fragment_attachment_alert)

        flLoading = view.findViewById(R.id.view_full_loading_container)
        criticalErrorDelegate = CriticalErrorDelegate(
            view,
            false,
            object : CriticalErrorDelegate.Retry {
                // Send is re-enabled here because a successful validation in send() left it
                // disabled.
                override fun onRetry() {
                    btSend.isEnabled = true
                    listener.onRetry()
                }
            }
        )

        attachmentRenderer = AttachmentRenderer(view.findViewById(R.id.contact_form_fragment_attachment_list),
            { attachment ->
                listener.deleteItem(attachment)
                // The listener is told before the item is removed locally, and checkAttachments
                // then recomputes the button state against the smaller list.
                attachmentRenderer.removeAttachment(attachment)
                checkAttachments()
            })

        setupListeners()
    }

    //region Loading
    fun showLoading() {
        AnimationUtils.fadeIn(flLoading)
    }

    fun hideLoading() {
        AnimationUtils.fadeOut(flLoading)
    }
    //endregion

    //region Critical Error
    fun showCriticalError(title: Int, description: Int, icon: Int) {
        criticalErrorDelegate.show(title, description, icon)
    }

    fun hideError() {
        criticalErrorDelegate.hide()
    }
    //endregion

    fun paintAttachment(files: List<AttachmentData>) {
        // Each file is appended to what the renderer already holds, so earlier attachments are
        // kept. A single check runs after the whole batch.
        files.forEach { attachmentRenderer.addAttachment(it) }
        checkAttachments()
    }

    fun showFileLoading() {
        attachmentProgress.visibility = View.VISIBLE
    }

    fun hideFileLoading() {
        attachmentProgress.visibility = View.GONE
    }

    private fun setupListeners() {
        etSubject.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validate(etSubject, tilSubject, R.string.contact_form_invalid_subject)
            }
        }
        etQuestion.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validate(etQuestion, tilQuestion, R.string.contact_form_invalid_question)
            }
        }
        btSend.setOnClickListener { send() }
    }

    private fun send() {
        if (validateFields()) {
            // Disabling the button blocks repeated taps while the request is pending. It comes
            // back through onRetry or any later attachment validation that passes.
            btSend.isEnabled = false
            KeyboardUtils.hide(etQuestion)
            listener.onSend(
                TextUtils.getText(etSubject),
                TextUtils.getText(etQuestion),
                attachmentRenderer.attachments
            )
        }
    }

    private fun validateFields(): Boolean {
        // The non-short-circuiting `and` makes all three checks run, so empty subject and question
        // fields both show their errors at once instead of stopping at the first one.
        var isOK = validate(etSubject, tilSubject, R.string.contact_form_invalid_subject)
        isOK = isOK and validate(etQuestion, tilQuestion, R.string.contact_form_invalid_question)
        isOK = isOK and validateAttachments()

        return isOK
    }

    /**
     * A field passes only when its text is non-empty; whitespace-only text passes. The error
     * message comes from tilSubject's resources for either field.
     */
    private fun validate(input: EditText, til: TextInputLayout, @StringRes errorRes: Int): Boolean {
        val isOK = TextUtils.getText(input).isNotEmpty()
        when {
            isOK -> {
                til.error = ""
                til.isErrorEnabled = false
            }
            else -> {
                til.isErrorEnabled = true
                til.error = tilSubject.resources.getString(errorRes)
            }
        }

        return isOK
    }

    private fun checkAttachments() {
        // Fewer than five attachments keeps both buttons active. At five, for example after adding
        // a fifth file, they are dimmed and disabled, and deleting one brings the count to four
        // and re-enables them.
        when (attachmentRenderer.attachments.size < 5) {
            true -> enableAttachmentButtons()
            else -> disableAttachmentButtons()
        }
        // The returned result is ignored here; the call is made for its side effects on the alert
        // text and the send button.
        validateAttachments()
    }

    private fun disableAttachmentButtons() {
        addFile.run {
            isEnabled = false
            alpha = 0.4f
        }
        addPhoto.run {
            isEnabled = false
            alpha = 0.4f
        }
    }

    private fun enableAttachmentButtons() {
        addFile.run {
            isEnabled = true
            alpha = 1f
        }
        addPhoto.run {
            isEnabled = true
            alpha = 1f
        }
    }

    /**
     * This returns at the first failing attachment, so the alert only describes that item. The
     * send button is disabled on failure and enabled on success, overriding whatever send() set
     * before.
     */
    private fun validateAttachments(): Boolean {
        attachmentRenderer.attachments.forEach {
            var errorMessage = ""
            // 5 MB per attachment
            if (it.size > 5242880L) {
                errorMessage += error.context.getString(R.string.contact_form_attachment_size)
            }
            if (it.type == AttachmentTypeData.NONE) {
                // When an item is both oversized and of type NONE, the two messages are joined by
                // a newline.
                errorMessage += if (errorMessage.isNotEmpty()) "\n" else ""
                errorMessage += error.context.getString(R.string.contact_form_attachment_type)
            }
            if (errorMessage.isNotEmpty()) {
                error.text = errorMessage
                error.visibility = View.VISIBLE
                btSend.alpha = 0.4f
                btSend.isEnabled = false
                return false
            }
        }
        // This point is reached only when every attachment passed or the list is empty, and it
        // clears any earlier alert.
        error.text = ""
        btSend.alpha = 1f
        btSend.isEnabled = true
        error.visibility = View.GONE
        return true
    }

    /**
     * The host implements these callbacks. deleteItem runs before the view drops the item from its
     * own list.
     */
    interface ContactFormListener {
        fun onSend(subject: String, question: String, attachments: List<AttachmentData>)
        fun onOpenCamera()
        fun onOpenFilePicker()
        fun deleteItem(attachment: AttachmentData)
        fun onRetry()
    }

}
