/*
 * Dialog logic: each listener callback maps to one action, and every action except showAlert ends
 * by finishing the host activity. The choices "later", "show consumption" and "complete profile"
 * first record when the popup was last shown. "Do not show again" stores both that timestamp and
 * the opt-out. saveLastShowItemization runs its continuation on both success and error, so a
 * failed save never stops the dialog from navigating or closing. Three choices also send a
 * tracking event before acting.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.ui.showToast
import com.talvarel.tuoficinaonline.support.ui.dialog.showItemizationDialog
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail.ItemizationDetailContentActivity
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard.ProfileWizardActivity
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator

class ItemizationDialogFragment : BaseFragment<ItemizationDialogView, ItemizationDialogInteractor>() {

    companion object {
        fun newInstance(): ItemizationDialogFragment {
            return ItemizationDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onBackIntercept(): Boolean {
        return true
    }

    override fun getInteractor() = ItemizationDialogInteractor()

    override fun getFragmentView() = ItemizationDialogView(object : ItemizationDialogView.ItemizationDialogListener {
        override fun onClose() = showLater()
        // The last-show time is recorded first; the itemization data is loaded only after that
        // save finishes or fails.
        override fun onShowConsumption() = saveLastShowItemization { navigateToItemization() }
        override fun onDoNotShowAgain() = doNotShowAgain()
        override fun onCompleteProfile() = navigateCompleteProfile()
        override fun onAlert() = showAlert()
    })

    /**
     * Every outcome, whether success, an empty element list or an error, ends in close(), so the
     * dialog activity never stays open after this call. The detail bundle is built from the loaded
     * dates, the first element's id and the profile percentage.
     */
    fun navigateToItemization() {
        interactor.getItemization()
                .setOnCompleted {
                    // Only the first itemization element's id is passed on. An empty element list
                    // is handled like an error.
                    val first = it.itemizationData.elements.firstOrNull()
                    if (first == null) {
                        showToast(R.string.error)
                        close()
                        return@setOnCompleted
                    }
                    val row = ItemizationDetailContentActivity.getBundleExtra(
                            it.startDate,
                            it.endDate,
                            it.currentDate,
                            first.id,
                            it.profilePercent)
                    viewContextInject(AppNavigator::class.java).navigateTo(ItemizationDetailContentActivity::class.java, activity, row)
                    close()
                }
                .setOnError {
                    showToast(R.string.error)
                    close()
                }
                .kommand()
    }

    /**
     * This does not close the activity. If the fragment is no longer attached, context is null and
     * nothing is shown.
     */
    fun showAlert() {
        context?.run {
            showItemizationDialog(this)
        }
    }

    fun navigateCompleteProfile() {
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion", "Popup desag - Inicio Perfil", "")
        // Navigation and close run only after the save attempt, and close runs after navigateTo so
        // the new screen is started before this activity finishes.
        saveLastShowItemization {
            viewContextInject(AppNavigator::class.java).navigateTo(ProfileWizardActivity::class.java, activity)
            close()
        }
    }

    fun doNotShowAgain() {
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion", "Popup desag - No me interesa", "")
        // The activity closes whether or not the save succeeds.
        interactor.saveDontShowItemization()
                .setOnCompleted { close() }
                .setOnError { close() }
                .kommand()
    }

    fun showLater() {
        viewContextInject(Tracker::class.java).sendEventTracking("Interaccion", "Popup desag - En otro momento", "")
        saveLastShowItemization { close() }
    }

    /**
     * The action is deliberately run in both callbacks so the UI flow does not depend on the save
     * result.
     */
    fun saveLastShowItemization(action: () -> Unit) {
        interactor.saveLastShowItemization()
                .setOnCompleted { action() }
                .setOnError { action() }
                .kommand()
    }

    /**
     * Finishes the host activity; if the fragment is detached, activity is null and the call does
     * nothing.
     */
    private fun close() {
        activity?.finish()
    }
}
