/*
 * Turns contact-form work into tagged kommands that the fragment runs and observes. postQuestion
 * maps a not-connected ContactException to a CodeException that the fragment recognises, and
 * generateFiles collects attachments from either picker result.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.content.Intent
import androidx.fragment.app.Fragment
import com.talvarel.tuoficinaonline.core.contact.Contact
import com.talvarel.tuoficinaonline.core.contact.ContactException
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.support.ui.FilePickerManager
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class ContactFormInteractor(fragment: Fragment) : BaseInteractor() {

    /**
     * Bound to the fragment when the interactor is built, so picker results must come back to that
     * same fragment.
     */
    private val filePicker = FilePickerManager(fragment)

    companion object {
        const val CODE_NOT_CONNECTED = 1
    }

    internal fun postQuestion(subject: String, question: String, files: List<AttachmentData>): Kommand<*> =
            kommander.makeKommand(Action {
                try {
                    inject(Contact::class.java).postQuestion(subject, question, files)
                } catch (contactException: ContactException) {
                    // A reason of 1 is rethrown as a CodeException with the same code; every other
                    // reason is rethrown unchanged.
                    if (contactException.reason == CODE_NOT_CONNECTED) {
                        throw CodeException.from(CODE_NOT_CONNECTED, contactException)
                    }
                    throw contactException
                }
            })
                    .setTag(tag)

    fun generateFiles(requestCode: Int, resultCode: Int, data: Intent?): Kommand<List<AttachmentData>> =
            kommander.makeKommand(Action<List<AttachmentData>> {
                val attachments = mutableListOf<AttachmentData>()
                // Each activity result is offered to both the camera and the file handlers, and a
                // null camera result adds nothing.
                filePicker.onOpenCamera(requestCode, resultCode)?.also {
                    attachments.add(it)
                }
                attachments.addAll(filePicker.onOpenFilePicker(requestCode, data))
                attachments.toList()
            })
                    .setTag(tag)

    fun openFilePicker(maxFiles: Int): Kommand<*> =
            kommander.makeKommand(Action {
                filePicker.openFilePicker(maxFiles)
            })
                    .setTag(tag)

    fun openCameraIntent(): Kommand<*> =
            kommander.makeKommand(Action {
                // The callback throws, so if FilePickerManager calls it, the kommand fails and the
                // fragment shows its error toast.
                filePicker.openCameraIntent { throw IllegalStateException("Something went wrong") }
            })
                    .setTag(tag)
}
