/*
 * Runs the contact form screen by wiring ContactFormView callbacks to ContactFormInteractor
 * kommands. Files picked from storage or the camera come back through onActivityResult, are turned
 * into AttachmentData by generateFiles and kept in the fragment's files list. deleteItem trims
 * that list, and sendQuestion posts it with the subject and question. Picker and camera requests
 * first go through runtimePermissions, which needs permission results forwarded from
 * onRequestPermissionsResult. A successful send opens the confirmation screen, and a failed one
 * shows a connectivity error or a generic error.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager.FEATURE_CAMERA
import android.os.Bundle
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.support.ui.RuntimePermissions
import com.talvarel.tuoficinaonline.support.ui.hasHardwareFeature
import com.talvarel.tuoficinaonline.support.ui.keepScreenOn
import com.talvarel.tuoficinaonline.support.ui.showToast
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.ToolbarHandler
import com.talvarel.tuoficinaonline.ui.nav.ActivityNavigator
import com.dordarel.kommander.Response

/**
 * Cap on attachments per message; the file picker is only asked for the slots still free.
 */
private const val MAX_FILES = 5

private const val MAX_ATTACHMENTS = 5

private const val MAX_FILE_SIZE = 5242880L

class ContactFormFragment : BaseFragment<ContactFormView, ContactFormInteractor>() {

    companion object {
        fun newInstance(): ContactFormFragment = ContactFormFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java).sendNavigationTracking("Formulario contacto", "Contacto")
        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(true)
        paintToolbarTitle()
    }

    override fun getInteractor(): ContactFormInteractor =
            ContactFormInteractor(this)

    /**
     * Built on first use; it always asks for storage and adds camera only when the device reports
     * a camera, so a camera-less device is never prompted for it.
     */
    private val runtimePermissions by lazy {
        mutableListOf(WRITE_EXTERNAL_STORAGE).apply {
            if (hasHardwareFeature(FEATURE_CAMERA)) {
                add(CAMERA)
            }
        }.toList().let {
            RuntimePermissions(this, it)
        }
    }

    override fun getFragmentView(): ContactFormView =
            ContactFormView(object : ContactFormView.ContactFormListener {
                override fun onSend(subject: String, question: String, attachments: List<AttachmentData>) {
                    // A send that arrives while the fragment is not visible is dropped.
                    if (isVisible) {
                        // What is posted is the fragment's own files list, not the attachments
                        // argument.
                        sendQuestion(subject, question)
                    }
                }

                override fun onRetry() {
                    // Only clears the error overlay; the user has to press send again.
                    fragmentView.hideError()
                }

                override fun onOpenFilePicker() {
                    runtimePermissions.checkPermissions {
                        // With 2 files already attached, the picker is opened for at most 5 - 2 =
                        // 3 more.
                        interactor.openFilePicker(MAX_FILES - files.size)
                                .setOnError(Response.OnError { showToast(R.string.critical_error_title) })
                                .kommand()
                    }
                }

                override fun onOpenCamera() {
                    runtimePermissions.checkPermissions {
                        interactor.openCameraIntent()
                                .setOnError(Response.OnError { showToast(R.string.critical_error_title) })
                                .kommand()
                    }
                }

                override fun deleteItem(attachment: AttachmentData) {
                    // Removes the first equal entry, so only that attachment is left out of the
                    // next send.
                    files.remove(attachment)
                }

            })

    /**
     * Restores the toolbar before navigating back and returns true after handling the back itself.
     */
    override fun onBackIntercept(): Boolean {
        viewContextInject(ToolbarHandler::class.java).selectInnerNavigation(false)
        viewContextInject(ToolbarHandler::class.java).resetToolbar()
        viewContextInject(ActivityNavigator::class.java).navigateBack()
        return true
    }

    /**
     * Holds every attachment to be sent: onActivityResult appends to it, deleteItem removes from
     * it and sendQuestion reads it.
     */
    private var files: MutableList<AttachmentData> = mutableListOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The spinner is shown before the kommand runs, and both the completion and the error
        // branch hide it again.
        fragmentView.showFileLoading()
        interactor.generateFiles(requestCode, resultCode, data)
                .setOnCompleted(Response.OnCompleted<List<AttachmentData>> {
                    fragmentView.hideFileLoading()
                    // Only the newly generated attachments are painted; earlier ones are already
                    // on screen.
                    files.addAll(it)
                    fragmentView.paintAttachment(it)
                })
                .setOnError(Response.OnError {
                    fragmentView.hideFileLoading()
                    showToast(R.string.critical_error_title)
                })
                .kommand()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to the same RuntimePermissions instance that made the request.
        runtimePermissions.onRequestPermissions(requestCode, grantResults)
    }

    internal fun sendQuestion(subject: String, question: String) {
        fragmentView.showLoading()
        // Keeps the screen awake during the upload; each outcome branch turns this off again.
        keepScreenOn(activity, true)
        interactor.postQuestion(subject, question, files)
                .setOnCompleted(Response.OnCompleted {
                    onSentQuestion()
                })
                .setOnError {
                    onSentQuestion(it)
                }
                .kommand()
    }

    private fun onSentQuestion(throwable: Throwable) {
        fragmentView.hideLoading()
        // Only the not-connected code gets its own screen; any other failure, including an
        // unparsed one, shows the generic error.
        when (CodeExceptionParser.codeParser(throwable)) {
            ContactFormInteractor.CODE_NOT_CONNECTED -> showNoConnected()
            else -> showError()
        }
        keepScreenOn(activity, false)
    }

    private fun showError() =
            fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error)

    private fun showNoConnected() =
            fragmentView.showCriticalError(R.string.critical_error_not_connected_title, R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error)

    private fun onSentQuestion() {
        fragmentView.hideLoading()
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion", "Contacto", "")
        // Goes back from the form first and then opens the confirmation fragment.
        viewContextInject(ActivityNavigator::class.java).navigateBack()
        viewContextInject(ActivityNavigator::class.java).navigate(ContactFormConfirmFragment.newInstance())
        keepScreenOn(activity, false)
    }

    private fun paintToolbarTitle() {
        val description = resources.getString(R.string.contact_form_title)
        viewContextInject(ToolbarHandler::class.java).changeToolbarTitle(description)
        // The toolbar back arrow takes the same path as a system back press.
        viewContextInject(ToolbarHandler::class.java).showBack {
            onBackIntercept()
        }
    }
}
