/*
 * Builds and shows the app's modal dialogs as top-level functions, mostly with the MaterialDialogs
 * builder and once with the Google Play services error dialog. Two patterns recur. Simple dialogs
 * are set up entirely through the builder's title, content and button callbacks. Custom-view
 * dialogs are built with autoDismiss and cancelable turned off, have their layout's texts and
 * click listeners wired by view id, and only then are shown. In most custom-view dialogs, a
 * listener that reports a choice dismisses the dialog before calling the caller's lambda. The
 * functions keep no state between calls; each call builds a fresh dialog.
 */
package com.talvarel.tuoficinaonline.support.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.StackingBehavior
import com.bumptech.glide.Glide
import com.google.android.gms.common.GoogleApiAvailability
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.InterstitialData
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils
import com.talvarel.tuoficinaonline.support.ui.TextUtils
import com.talvarel.tuoficinaonline.support.ui.toHtml
import com.talvarel.tuoficinaonline.support.ui.validator.EmailValidator

/**
 * Request code passed to getErrorDialog. When the user acts on the resolution, the activity's
 * onActivityResult receives 9000, so any handler there has to compare against this value.
 */
private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

/**
 * Shows the Play services error dialog for resultCode, which the caller gets from an availability
 * check. The dialog cannot be cancelled, and any dismissal finishes the activity, so the screen
 * does not stay open once the dialog goes away.
 */
fun showPlayServicesDialog(activity: Activity, apiAvailability: GoogleApiAvailability, resultCode: Int) {
    apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).apply {
        setCancelable(false)
        // finish() runs on every dismissal, including after the user has gone through the
        // resolution offered by the dialog.
        setOnDismissListener { activity.finish() }
        show()
    }
}

/**
 * filePath is the format argument of the description string. The OK button has no handler and
 * relies on the builder's default auto-dismiss to close the dialog.
 */
fun showPaymentDownload(context: Context, filePath: String) {
    MaterialDialog.Builder(context)
            .title(R.string.payment_download_title)
            .content(context.getString(R.string.payment_download_description, filePath))
            .titleColorRes(R.color.colorPrimary)
            .contentColorRes(R.color.colorPrimaryText)
            .positiveText(android.R.string.ok)
            .positiveColorRes(R.color.colorPrimary)
            .show()
}

/**
 * Custom-view notice. autoDismiss and cancelable are off, so back presses and outside touches
 * leave it open, and the layout's close button is what dismisses it.
 */
fun showAdviseSmartmeterDialog(context: Context) {
    // build() is used instead of show() so the inflated custom view can be wired before the dialog
    // appears; show() comes last.
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_smartmeter_advise, false)
            .build()

    // If the close button id is absent from the layout, findViewById returns null and the safe
    // call skips attaching the listener.
    materialDialog.customView?.findViewById<View>(R.id.custom_view_smartmeter_advise_close_button)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * Asks the user to confirm switching e-billing on or off. enabled only picks the title; the
 * explanation text is the same either way. onAccept runs only for Yes, while No has no callback
 * and just closes the dialog.
 */
fun showChangeEbillingDialog(context: Context, enabled: Boolean, onAccept: () -> Unit) {

    // with(context.resources) makes the bare getString calls below resolve against Resources.
    with(context.resources) {
        MaterialDialog.Builder(context)
                .content(R.string.ebilling_explanation)
                .titleColorRes(R.color.colorPrimary)
                .title(if (enabled) getString(R.string.enable_ebilling_description) else getString(R.string.disable_ebilling_description))
                .contentColorRes(R.color.colorPrimaryText)
                .positiveText(R.string.yes_uppercase)
                .positiveColorRes(R.color.colorPrimary)
                .onPositive { _, _ -> onAccept() }
                .negativeText(R.string.no_uppercase)
                .negativeColorRes(R.color.validAccent)
                .show()
    }
}

/**
 * dialog_default notice: the shared layout gets its title and description set by id, and its close
 * view dismisses. The twin functions below differ from this one only in the two string resources.
 */
fun showConsumptionItemizationAdviseDialog(context: Context) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default, false)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_title)?.setText(R.string.custom_view_consumption_itemization_advise_title)
    materialDialog.customView
            ?.findViewById<TextView>(R.id.dialog_default_description)
            ?.setText(R.string.custom_view_consumption_itemization_advise_description)

    materialDialog.customView
            ?.findViewById<View>(R.id.dialog_default_close)
            ?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Same layout, ids and wiring as showConsumptionItemizationAdviseDialog; only the title and
 * description resources differ.
 */
fun showItemizationDialog(context: Context) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default, false)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_title)?.setText(R.string.custom_view_itemization_advise_title)
    materialDialog.customView
            ?.findViewById<TextView>(R.id.dialog_default_description)
            ?.setText(R.string.custom_view_itemization_advise_description)

    materialDialog.customView
            ?.findViewById<View>(R.id.dialog_default_close)
            ?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Uses the dialog_default_understand layout, whose ids differ from dialog_default's. Its
 * acknowledgement button carries the only listener, and tapping it closes the dialog.
 */
fun showLateConsumptionAdviseDialogEarly(context: Context) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default_understand, false)
            .build()


    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_title)?.setText(R.string.custom_view_late_consumption_advise_early)
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_description)?.setText(R.string.custom_view_late_consumption_advise_description_early)

    materialDialog.customView?.findViewById<View>(R.id.dialog_default_understand_ok)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * Same as the early variant except for the two string resources.
 */
fun showLateConsumptionAdviseDialogMiddle(context: Context) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default_understand, false)
            .build()


    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_title)?.setText(R.string.custom_view_late_consumption_advise_title_middle)
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_description)?.setText(R.string.custom_view_late_consumption_advise_description_middle)

    materialDialog.customView?.findViewById<View>(R.id.dialog_default_understand_ok)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * Help notice on the dialog_default layout with the usual title, description and close wiring.
 */
fun showHelpNextInvoiceDialog(context: Context) {

    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default, false)
            .build()

    materialDialog.customView
            ?.findViewById<TextView>(R.id.dialog_default_title)
            ?.setText(R.string.custom_view_help_next_invoice_title)

    // Unlike the notices above, which pass a resource id to setText, this one reads the
    // description as a plain string, runs it through toHtml and sets the result. The string is
    // resolved with the custom view's resources.
    materialDialog.customView
            ?.findViewById<TextView>(R.id.dialog_default_description)
            ?.setText(materialDialog.customView?.resources?.getString(R.string.custom_view_help_next_invoice_description)?.toHtml())


    materialDialog.customView?.findViewById<View>(R.id.dialog_default_close)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * Three-way rating prompt that leaves the meaning of each choice to the caller. Positive calls
 * rate, neutral calls noRate and negative calls rateLater. Cancelling and outside touches are
 * disabled, so the user has to pick one of the three buttons.
 */
fun showRateAppDialog(context: Context, rate: () -> Unit, rateLater: () -> Unit, noRate: () -> Unit) {
    MaterialDialog.Builder(context)
            .title(R.string.rate_app_dialog_title)
            .content(R.string.rate_app_dialog_description)
            .contentGravity(GravityEnum.CENTER)
            .titleGravity(GravityEnum.CENTER)
            .titleColorRes(R.color.colorPrimary)
            .contentColorRes(R.color.colorPrimaryText)
            .stackingBehavior(StackingBehavior.ALWAYS).btnStackedGravity(GravityEnum.CENTER)
            .positiveText(R.string.rate)
            .positiveColorRes(R.color.colorPrimary)
            .onPositive { _, _ -> rate() }
            .neutralText(R.string.no_rate)
            .neutralColorRes(R.color.validAccent)
            .onNeutral { _, _ -> noRate() }
            .negativeText(R.string.rate_later)
            .negativeColorRes(R.color.validAccent)
            .onNegative { _, _ -> rateLater() }
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .show()
}

/**
 * Prompts for an email address with email pre-filled in the field. On OK, agreeCallback receives
 * the text in the field at that moment.
 */
fun showRequestConfirmEmailDialog(context: Context, email: String, agreeCallback: (String) -> Unit) {
    MaterialDialog.Builder(context)
            .title(R.string.dialog_email_not_received)
            .content(R.string.dialog_email_valid)
            .contentGravity(GravityEnum.CENTER)
            .titleGravity(GravityEnum.CENTER)
            .positiveText(android.R.string.ok)
            .onPositive { materialDialog, _ ->
                agreeCallback(if (materialDialog.inputEditText == null) "" else TextUtils.getText(materialDialog.inputEditText!!))
            }
            .alwaysCallInputCallback()
            .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            // The positive button is only enabled while the typed email is valid
            .input(context.getString(R.string.dialog_email), email, false) { materialDialog, s -> materialDialog.getActionButton(DialogAction.POSITIVE).isEnabled = EmailValidator.isValid(s.toString()) }.show()
}

/**
 * dialog_default notice for the saved payment card reference, wired like
 * showConsumptionItemizationAdviseDialog.
 */
fun showSaveReferencePaymentCardDialog(context: Context) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default, false)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_title)?.setText(R.string.custom_view_save_reference_title)

    materialDialog.customView
            ?.findViewById<TextView>(R.id.dialog_default_description)
            ?.setText(R.string.custom_view_save_reference_description)

    materialDialog.customView?.findViewById<View>(R.id.dialog_default_close)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * telephone is the format argument of the content string. Unlike the custom-view notices, this
 * dialog closes on back press and outside touch, and OK closes it through the default
 * auto-dismiss.
 */
fun showTelephoneDialog(context: Context, telephone: String) {
    MaterialDialog.Builder(context)
            .title(R.string.contact_telephone_title)
            .content(context.resources.getString(R.string.contact_telephone_content, telephone))
            .contentGravity(GravityEnum.CENTER)
            .titleGravity(GravityEnum.CENTER)
            .titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .positiveText(android.R.string.ok)
            .positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .show()
}

/**
 * Explains that permissions are missing and offers the system settings screen. autoDismiss is off,
 * so both handlers call dismiss themselves; without those calls the buttons would leave the dialog
 * open.
 */
fun showPermissionsRequired(context: Context) {
    MaterialDialog.Builder(context)
            .title(R.string.permissions_needed_title)
            .content(R.string.permissions_needed_description)
            .autoDismiss(false)
            .cancelable(false)
            .positiveColorRes(R.color.colorPrimary)
            .positiveText(android.R.string.ok)
            .onPositive { dialog, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.parse("package:com.talvarel.clientes")
                intent.data = uri
                context.startActivity(intent)
                // The dialog is dismissed after the settings activity is started, so it is gone
                // when the user comes back.
                dialog.dismiss()
            }
            .negativeText(android.R.string.cancel)
            .negativeColorRes(R.color.validAccent)
            .onNegative { dialog, _ -> dialog.dismiss() }
            .show()
}

/**
 * Update prompt that back press, outside touches and action buttons cannot close. The only
 * listener is on the view with the version text id; it dismisses the dialog and then calls
 * onAccept.
 */
fun showAppUpdateDialog(context: Context, onAccept: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
        .autoDismiss(false)
        .cancelable(false)
        .customView(R.layout.custom_view_app_update, false)
        .build()

    materialDialog.customView?.findViewById<View>(R.id.custom_view_app_update_version_textview)
        ?.setOnClickListener {
            // Dismissing before the callback means whatever onAccept starts does not open behind
            // this dialog.
            materialDialog.dismiss()
            onAccept()
        }

    materialDialog.show()
}

/**
 * Logout confirmation. Ok dismisses and then calls onAccept, while Ko only dismisses and the
 * session is left as it was.
 */
fun showCloseSessionDialog(context: Context, onAccept: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false).cancelable(false)
            .customView(R.layout.custom_view_close_session, false).build()

    materialDialog.customView?.findViewById<View>(R.id.closeSessionButtonOk)
            ?.setOnClickListener {
                materialDialog.dismiss()
                onAccept()
            }

    materialDialog.customView?.findViewById<View>(R.id.closeSessionButtonKo)
            ?.setOnClickListener {
                materialDialog.dismiss()
            }

    materialDialog.show()
}

/**
 * Plain help text for the payment card setting, closable by back press, outside touch or the OK
 * button.
 */
fun showPaymentCardProfileSettingsHelpDialog(context: Context) {
    MaterialDialog.Builder(context)
            .title(R.string.profile_settings_hellp_icon_title)
            .content(context.resources.getString(R.string.profile_settings_hellp_icon_description))
            .contentGravity(GravityEnum.CENTER)
            .titleGravity(GravityEnum.CENTER)
            .titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .positiveText(R.string.dialog_ok)
            .positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .show()
}

/**
 * Confirmation before removing a payment card. Only the accept button reaches onAccept, after
 * dismiss; cancel just closes the dialog.
 */
fun showDeletePaymentCardDialogConfirm(context: Context, onAccept: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_remove_payment_card_confirm, false)
            .build()

    materialDialog.customView?.findViewById<View>(R.id.removePaymentCardButtonCancel)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.customView?.findViewById<View>(R.id.removePaymentCardButtonAccept)?.setOnClickListener {
        materialDialog.dismiss()
        onAccept()
    }

    materialDialog.show()
}

/**
 * The description resource is passed through toHtml, so the dialog content is the converted text
 * and not the raw string.
 */
fun showGasWhyNotConsumptionAdvice(context: Context) {
    MaterialDialog.Builder(context)
            .title(R.string.dialog_title_gas_why_not_consumption)
            .content(context.resources.getString(R.string.dialog_description_gas_why_not_consumption).toHtml())
            .titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .positiveText(R.string.dialog_ok)
            .positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .show()
}

/**
 * Minimal info dialog with content only and no title; back press and outside touches also close
 * it.
 */
fun showPartialInvoicesInfo(context: Context) {
    MaterialDialog.Builder(context)
            .content(R.string.partial_amount_paid_info)
            .positiveText(R.string.dialog_ok)
            .positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .show()
}

/**
 * Hides the title with GONE, so the layout collapses to the description and the OK button;
 * INVISIBLE would keep the title's space.
 */
fun showFlatRatePowerChangeInfo(context: Context) {

    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default_understand, false)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_title)?.setVisibility(View.GONE)
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_description)?.setText(R.string.change_power_flat_rate_info)

    materialDialog.customView?.findViewById<View>(R.id.dialog_default_understand_ok)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * Same layout handling as showFlatRatePowerChangeInfo, with the locked bank account text.
 */
fun showChangeBankAccountLocked(context: Context) {

    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default_understand, false)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_title)?.setVisibility(View.GONE)
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_description)?.setText(R.string.bank_account_locked_description)

    materialDialog.customView?.findViewById<View>(R.id.dialog_default_understand_ok)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}

/**
 * Shows a remote image with an optional link and a checkbox, and reports the checkbox state
 * through onAccept when OK is pressed.
 */
fun showInterstitialDialog(context: Context, interstitial: InterstitialData, onAccept: (Boolean) -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.custom_view_interstitial, false)
            .build()

    materialDialog.customView?.findViewById<ImageView>(R.id.custom_view_interstitial_imageview)?.apply {
        // Glide loads imageUrl asynchronously into the ImageView, so the dialog appears without
        // waiting for the image.
        Glide.with(context).load(interstitial.imageUrl).into(this)
        // A tap on the image opens anchorUrl through ExternalIntentUtils only when anchorUrl is
        // non-null; otherwise the image gets no click listener.
        interstitial.anchorUrl?.let { anchor ->
            setOnClickListener {
                ExternalIntentUtils.navigateToLink(context, anchor)
            }
        }
    }

    materialDialog.customView?.findViewById<View>(R.id.dialog_default_understand_ok)?.setOnClickListener {
        // The checkbox is read at click time, before dismiss, and falls back to false if it is not
        // in the layout. For example, a ticked box leads to onAccept(true).
        val isChecked = materialDialog.customView?.findViewById<CheckBox>(R.id.custom_interstitial_checkbox)?.isChecked ?: false
        materialDialog.dismiss()
        onAccept(isChecked)
    }

    materialDialog.show()
}

/**
 * Explains promoted hours and offers two shortcuts. Each navigation button dismisses first and
 * then calls its callback; the close view only dismisses.
 */
fun showSpCustomPromotedHoursInfoModal(context: Context, numOfPromotedHours: Int, onNavigateToManageHours: () -> Unit, onNavigateToManageSpecialDays: () -> Unit) {
    // Passing true as the second customView argument wraps the layout in a scroll view, unlike the
    // notices above, so a long description can scroll.
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_sp_custom_dashboard_info, true)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_dashboard_title)?.setText(context.getText(R.string.dialog_sp_custom_dashboard_discount_hours_title))
    // numOfPromotedHours is the format argument of the description, and the formatted string then
    // goes through toHtml. For example, 4 is substituted before the conversion.
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_dashboard_description)?.setText(context.resources.getString(R.string.dialog_sp_custom_dashboard_discount_hours_description, numOfPromotedHours).toHtml())

    materialDialog.customView?.findViewById<View>(R.id.dialog_sp_custom_dashboard_button_manage_hours)?.setOnClickListener {
        materialDialog.dismiss()
        onNavigateToManageHours()
    }

    materialDialog.customView?.findViewById<View>(R.id.dialog_sp_custom_dashboard_button_manage_special_days)?.setOnClickListener {
        materialDialog.dismiss()
        onNavigateToManageSpecialDays()
    }

    materialDialog.customView?.findViewById<View>(R.id.dialog_sp_custom_dashboard_close)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Same layout and wiring as showSpCustomPromotedHoursInfoModal. Only the title and description
 * resources differ, and numOfPromotedHours again fills the description's format argument.
 */
fun showSpCustomFreeHoursInfoModal(context: Context, numOfPromotedHours: Int, onNavigateToManageHours: () -> Unit, onNavigateToManageSpecialDays: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
        .autoDismiss(false)
        .cancelable(false)
        .customView(R.layout.dialog_sp_custom_dashboard_info, true)
        .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_dashboard_title)?.setText(context.getText(R.string.dialog_sp_custom_dashboard_free_hours_title))
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_dashboard_description)?.setText(context.resources.getString(R.string.dialog_sp_custom_dashboard_free_description, numOfPromotedHours).toHtml())

    materialDialog.customView?.findViewById<View>(R.id.dialog_sp_custom_dashboard_button_manage_hours)?.setOnClickListener {
        materialDialog.dismiss()
        onNavigateToManageHours()
    }

    materialDialog.customView?.findViewById<View>(R.id.dialog_sp_custom_dashboard_button_manage_special_days)?.setOnClickListener {
        materialDialog.dismiss()
        onNavigateToManageSpecialDays()
    }

    materialDialog.customView?.findViewById<View>(R.id.dialog_sp_custom_dashboard_close)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Warns about leaving the week editor without saving. The keep_modify button only dismisses, so
 * editing continues, while exit dismisses and then calls onExit; the close icon also just
 * dismisses.
 */
fun showSpCustomExitWithoutSaveModal(context: Context, onExit: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_sp_custom_save_week_without_save, true)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_without_save_title)?.setText(context.getText(R.string.save_week_without_save_title))
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_without_save_description)?.setText(context.getText(R.string.save_week_without_save_description))

    // Button labels are set in code, so they replace whatever text the layout declares.
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_keep_modify)?.setText(context.getText(R.string.save_week_without_save_keep_modify))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_keep_modify)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_exit)?.setText(context.getText(R.string.save_week_without_save_exit))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_exit)?.setOnClickListener {
        materialDialog.dismiss()
        onExit()
    }

    materialDialog.customView?.findViewById<ImageView>(R.id.dialog_sp_custom_save_week_without_save_close)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Confirms saving the week's changes. counter and maxChanges are format arguments in that order:
 * counter 2 and maxChanges 5 fill the first and second placeholders of the description.
 */
fun showSpCustomSaveModal(context: Context, counter: Int, maxChanges: Int, onSaveChanges: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_sp_custom_save_week_changes, true)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_changes_title)?.setText(context.getText(R.string.save_week_save_title))
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_changes_description)?.setText(context.getString(R.string.save_week_save_description, counter, maxChanges))

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_confirm_changes)?.setText(context.getText(R.string.save_week_save_keep_modify))
    // Only the confirm button reaches onSaveChanges, after dismiss; the other button and the close
    // icon just dismiss.
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_confirm_changes)?.setOnClickListener {
        materialDialog.dismiss()
        onSaveChanges()
    }

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_keep_modify)?.setText(context.getText(R.string.save_week_save_exit))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_keep_modify)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.customView?.findViewById<ImageView>(R.id.dialog_sp_custom_save_week_changes_close)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Special-days counterpart of showSpCustomExitWithoutSaveModal. The same week-dialog view ids are
 * looked up in the special-days layout. The title string is the week one, while the description
 * and keep-modify label are the special-days ones.
 */
fun showSpSpecialDaysCustomExitWithoutSaveModal(context: Context, onExit: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_sp_custom_save_special_days_without_save, true)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_without_save_title)?.setText(context.getText(R.string.save_week_without_save_title))
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_without_save_description)?.setText(context.getText(R.string.save_special_days_without_save_description))

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_keep_modify)?.setText(context.getText(R.string.save_special_days_without_save_keep_modify))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_keep_modify)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_exit)?.setText(context.getText(R.string.save_week_without_save_exit))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_without_save_button_exit)?.setOnClickListener {
        materialDialog.dismiss()
        onExit()
    }

    materialDialog.customView?.findViewById<ImageView>(R.id.dialog_sp_custom_save_week_without_save_close)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * Special-days counterpart of showSpCustomSaveModal without a counter. The description takes no
 * format arguments, and the view ids are again the week dialog's.
 */
fun showSpSpecialDaysCustomSaveModal(context: Context, onSaveChanges: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_sp_custom_save_special_days_changes, true)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_changes_title)?.setText(context.getText(R.string.save_special_days_save_title))
    materialDialog.customView?.findViewById<TextView>(R.id.dialog_sp_custom_save_week_changes_description)?.setText(context.getString(R.string.save_special_days_save_description))

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_confirm_changes)?.setText(context.getText(R.string.save_week_save_keep_modify))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_confirm_changes)?.setOnClickListener {
        materialDialog.dismiss()
        onSaveChanges()
    }

    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_keep_modify)?.setText(context.getText(R.string.save_special_days_save_exit))
    materialDialog.customView?.findViewById<Button>(R.id.dialog_sp_custom_save_week_changes_button_keep_modify)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.customView?.findViewById<ImageView>(R.id.dialog_sp_custom_save_week_changes_close)?.setOnClickListener { materialDialog.dismiss() }

    materialDialog.show()
}

/**
 * maxAllowedChanges is the format argument of the info text; for example, 3 is substituted into
 * it. Outside touches don't close this dialog, and cancelable is left at the builder's default.
 */
fun showConfigurationTypicalWeekInfo(context: Context, maxAllowedChanges: Int) {
    val message = context.resources.getString(R.string.info_config_typical_week, maxAllowedChanges)

            MaterialDialog.Builder(context)
            .content(message)
            .titleColorRes(R.color.colorPrimary)
            .contentColorRes(R.color.colorPrimaryText)
            .positiveText(R.string.understand_ok)
            .positiveColorRes(R.color.colorPrimary)
            .canceledOnTouchOutside(false)
            .show()
}

/**
 * Special-days version of showConfigurationTypicalWeekInfo, with its own string and the same
 * builder settings.
 */
fun showConfigurationSpecialDaysInfo(context: Context, maxAllowedChanges: Int) {
    val message = context.resources.getString(R.string.info_config_special_days, maxAllowedChanges)

        MaterialDialog.Builder(context)
        .content(message)
        .titleColorRes(R.color.colorPrimary)
        .contentColorRes(R.color.colorPrimaryText)
        .positiveText(R.string.understand_ok)
        .positiveColorRes(R.color.colorPrimary)
        .canceledOnTouchOutside(false)
        .show()
}

/**
 * Shows the caller's comment verbatim as the content, with no string resource or formatting.
 */
fun showHoursLeftIncluded(context: Context, comment: String) {
    MaterialDialog.Builder(context)
            .content(comment)
            .titleColorRes(R.color.colorPrimary)
            .contentColorRes(R.color.colorPrimaryText)
            .positiveText(R.string.understand_ok)
            .positiveColorRes(R.color.colorPrimary)
            .canceledOnTouchOutside(false)
            .show()
}

/**
 * Fixed-text notice, set up like the understand_ok dialogs above.
 */
fun showNoMoreChangesAllowed(context: Context) {
    MaterialDialog.Builder(context)
            .content(R.string.no_more_changes_allowed)
            .titleColorRes(R.color.colorPrimary)
            .contentColorRes(R.color.colorPrimaryText)
            .positiveText(R.string.understand_ok)
            .positiveColorRes(R.color.colorPrimary)
            .canceledOnTouchOutside(false)
            .show()
}

/**
 * Fixed-text notice that editing the email is not allowed, with the same builder settings as
 * showNoMoreChangesAllowed.
 */
fun showEditEmailNotAvailable(context: Context) {
    MaterialDialog.Builder(context)
            .content(R.string.edit_email_not_allowed)
            .titleColorRes(R.color.colorPrimary)
            .contentColorRes(R.color.colorPrimaryText)
            .positiveText(R.string.understand_ok)
            .positiveColorRes(R.color.colorPrimary)
            .canceledOnTouchOutside(false)
            .show()
}

/**
 * Announces the new app. The close view and the main button each dismiss first and then call
 * onClose or onAccept respectively, so the caller learns which one was used.
 */
fun showNewMlAppDialog(context: Context, onAccept: () -> Unit, onClose: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false).cancelable(false)
            .customView(R.layout.dialog_new_ml_app, false).build()

    materialDialog.customView?.findViewById<View>(R.id.dialog_new_ml_close)
            ?.setOnClickListener {
                materialDialog.dismiss()
                onClose()
            }

    materialDialog.customView?.findViewById<View>(R.id.dialog_new_ml_button)
            ?.setOnClickListener {
                materialDialog.dismiss()
                onAccept()
            }

    materialDialog.show()
}

/**
 * Guest variant with its own layout and ids; it behaves like showNewMlAppDialog.
 */
fun showNewMlAppDialogForGuest(context: Context, onAccept: () -> Unit, onClose: () -> Unit) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_new_ml_app_guest, false)
            .build()

    materialDialog.customView?.findViewById<View>(R.id.dialog_new_ml_app_guest_close)
            ?.setOnClickListener {
                materialDialog.dismiss()
                onClose()
            }

    materialDialog.customView?.findViewById<View>(R.id.dialog_new_ml_app_guest_button)
            ?.setOnClickListener {
                materialDialog.dismiss()
                onAccept()
            }

    materialDialog.show()
}

/**
 * Same structure as showHelpNextInvoiceDialog but on the understand layout: the title comes from a
 * resource id, and the description is read as a string and converted with toHtml.
 */
fun showChangePowerInfoForRateType30AndUpper(context: Context) {
    val materialDialog = MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .customView(R.layout.dialog_default_understand, false)
            .build()

    materialDialog.customView?.findViewById<TextView>(R.id.dialog_default_understand_title)?.setText(R.string.change_power_30td_and_upper_title)
    materialDialog.customView
            ?.findViewById<TextView>(R.id.dialog_default_understand_description)
            ?.setText(materialDialog.customView?.resources?.getString(R.string.change_power_30td_and_upper_info)?.toHtml())


    materialDialog.customView?.findViewById<View>(R.id.dialog_default_understand_ok)?.setOnClickListener {
        materialDialog.dismiss()
    }

    materialDialog.show()
}
