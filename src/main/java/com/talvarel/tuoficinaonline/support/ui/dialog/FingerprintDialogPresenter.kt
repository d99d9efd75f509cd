/*
 * Builds and shows fingerprint-related MaterialDialog popups from custom layouts. Each dialog is
 * non-cancelable and has autoDismiss off, so only the buttons wired here close it. Each button
 * listener dismisses the dialog first and then runs the caller's callback. The error-login and
 * auth variants return the shown dialog so callers can also dismiss it themselves.
 */
package com.talvarel.tuoficinaonline.support.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.talvarel.tuoficinaonline.R

fun showFingerprintFutureUseDialog(context: Context, onAccept: () -> Unit, onDeny: () -> Unit) {
    val dialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_access_fingerprint, false)
            .build()

    // If the custom view or this button is absent, the safe calls skip attaching the listener
    // without any error.
    dialog.customView?.findViewById<View>(R.id.accessFingerPrintButtonOk)?.setOnClickListener {
        dialog.dismiss()
        onAccept.invoke()
    }

    dialog.customView?.findViewById<View>(R.id.accessFingerPrintButtonKo)?.setOnClickListener {
        dialog.dismiss()
        onDeny.invoke()
    }

    // The dialog is not returned, so only its own buttons can close it.
    dialog.show()
}

fun showFingerprintErrorLoginDialog(context: Context, onAccept: () -> Unit, onDeny: () -> Unit): MaterialDialog {
    val dialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_error_fingerprint, false)
            .build()

    dialog.customView?.findViewById<View>(R.id.loginFingerPrintButtonOk)?.setOnClickListener {
        dialog.dismiss()
        onAccept.invoke()
    }

    dialog.customView?.findViewById<View>(R.id.loginFingerPrintButtonKo)?.setOnClickListener {
        dialog.dismiss()
        onDeny.invoke()
    }

    dialog.show()

    return dialog
}

fun showFingerprintAuthDialog(context: Context,
                              isUpdatedPassword: Boolean,
                              onDeny: () -> Unit,
                              onShow: () -> Unit): MaterialDialog {
    val dialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_auth_fingerprint, false)
            .build()

    // When the password was updated, the default title and description are replaced. Unlike the
    // safe calls used for the buttons, these casts to TextView throw if either view is missing.
    if (isUpdatedPassword) {
        (dialog.customView?.findViewById(R.id.authFingerPrintTitle) as TextView).setText(R.string.authFingerPrintDialogUpdatedPasswordTitle)
        (dialog.customView?.findViewById(R.id.authFingerPrintDescription) as TextView).setText(R.string.authErrorFingerPrintDialogUpdatedPasswordContent)
    }

    dialog.customView?.findViewById<View>(R.id.authFingerPrintButtonKo)?.setOnClickListener {
        dialog.dismiss()
        onDeny.invoke()
    }

    // The listener is set before show() so that onShow runs once the dialog is actually on screen.
    dialog.setOnShowListener { onShow.invoke() }

    dialog.show()

    return dialog
}

fun showFingerprintAuthDialogPermanentInvalid(context: Context) {
    val dialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_auth_fingerprin_permanent_invalid_key, false)
            .build()

    // Closing is the only action here, and no callback is taken.
    dialog.customView?.findViewById<View>(R.id.authFingerPrintPermanentInvalidKeyButtonAccept)?.setOnClickListener {
        dialog.dismiss()
    }

    dialog.show()
}
