/*
 * Runs a paged questionnaire that asks whether the user owns each appliance. loadProfile fetches
 * the profile and first name, paints every page and jumps to the first page whose ownership is
 * still UNKNOWN. Each answer from the view either saves a changed ownership through the interactor
 * or just moves on. On the last page, the success screen appears once no UNKNOWN answers remain.
 * localProfileData is the working copy that updateView refills and the answer handlers index into;
 * once the profile is finished, the first itemization element's detail screen opens.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import android.os.Bundle

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.instrument.Tracker
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.support.ui.getItemizationProfileCompletedPercent
import com.talvarel.tuoficinaonline.support.ui.showToast
import com.talvarel.tuoficinaonline.ui.base.BaseFragment
import com.talvarel.tuoficinaonline.ui.feats.home.itemization.detail.ItemizationDetailContentActivity
import com.talvarel.tuoficinaonline.ui.nav.AppNavigator
import com.dordarel.kommander.Response

class ProfileWizardFragment : BaseFragment<ProfileWizardFragmentView, ProfileWizardInteractor>() {
    /**
     * True only if the profile was already at exactly 1.0 when loaded; it is not recomputed after
     * answers and is passed to the success screen.
     */
    private var isProfileCompleted: Boolean = false
    /**
     * Read from the fragment arguments and forwarded with every save to updateProfile.
     */
    private var navigateFromCallToAction: Boolean = false
    private var localProfileData: MutableList<ApplianceData> = mutableListOf()
    /**
     * Set by loadProfile and shown on the success screen.
     */
    private var userFirstName = ""

    override fun onViewCreated() {
        viewContextInject(Tracker::class.java).sendNavigationTracking(
                screen = "Configurador de perfil",
                group = "Itemizacion")
        loadProfile()
    }

    override fun loadArguments(bundle: Bundle) {
        navigateFromCallToAction = bundle.getBoolean(ARG_NAVIGATE_FROM_CALL_TO_ACTION)
    }

    override fun getInteractor() = ProfileWizardInteractor()

    /**
     * Each user action in the view routes to one of the private flows below.
     */
    override fun getFragmentView() = ProfileWizardFragmentView(object : ProfileWizardFragmentView.ProfileWizardListener {

        override fun onClose() {
            activity?.finish()
        }

        override fun onAnswer(appliance: ApplianceData, ownership: ApplianceData.Ownership) {
            // Finds the stored entry by equality so the new answer can be compared with the saved
            // one; an unchanged answer skips the save and only advances.
            val applianceIndex = localProfileData.indexOf(appliance)
            val ownershipStored = localProfileData[applianceIndex].ownership
            if (ownershipStored != ownership) {
                updateApplianceOwnership(appliance, ownership)
            } else {
                completeOrUpdateView(localProfileData.indexOf(appliance), localProfileData.toList())
            }
        }

        override fun onRetry() {
            fragmentView.hideError()
            loadProfile()
        }

        override fun onProfileCompleted() {
            navigateToItemizationDetail()
        }

        // Sends one navigation event for each appliance page the view reports as shown.
        override fun onApplianceDisplayed(appliance: ApplianceData) {
            sendAnalytics(appliance.name)
        }

    })

    private fun loadProfile() {
        // The loading indicator stays visible until either callback hides it.
        fragmentView.showLoading()

        interactor
                .getData()
                .setOnCompleted { data ->
                    isProfileCompleted = getItemizationProfileCompletedPercent(data.applianceProfile) == 1.0
                    userFirstName = data.firstName
                    updateView(data.applianceProfile)
                    // Resumes where the user left off by jumping to the first unanswered page; if
                    // every page is answered, the current page is kept.
                    moveToFirstUnansweredPage(data.applianceProfile)
                    fragmentView.hideLoading()
                }
                .setOnError { exception ->
                    fragmentView.hideLoading()
                    // error code 1 means there is no connection
                    if (CodeExceptionParser.codeParser(exception) != 1) {
                        fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error)
                    } else {
                        fragmentView.showCriticalError(R.string.critical_error_not_connected_title, R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error)
                    }
                }
                .kommand()
    }

    private fun navigateToItemizationDetail() {
        fragmentView.showLoading()
        interactor.getItemization()
                .setOnCompleted {
                    // An itemization without elements has no item to open, so it is reported with
                    // the generic error.
                    if (it.itemizationData.elements.isEmpty()) {
                        fragmentView.hideLoading()
                        fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error)
                        return@setOnCompleted
                    }
                    val firstItem = it.itemizationData.elements.first()
                    // The detail screen opens on the first element and uses the dates and profile
                    // percent from the same response.
                    val itemizationBundle = ItemizationDetailContentActivity.getBundleExtra(it.startDate, it.endDate, it.currentDate, firstItem.id, it.profilePercent)
                    fragmentView.hideLoading()
                    viewContextInject(AppNavigator::class.java).navigateTo(ItemizationDetailContentActivity::class.java, activity, itemizationBundle)
                    // Finishes the wizard after starting the detail screen, so going back does not
                    // return to it.
                    activity?.finish()
                }
                .setOnError { exception ->
                    fragmentView.hideLoading()
                    // error code 1 means there is no connection
                    if (CodeExceptionParser.codeParser(exception) != 1) {
                        fragmentView.showCriticalError(R.string.critical_error_title, R.string.critical_error_description, R.drawable.ic_error)
                    } else {
                        fragmentView.showCriticalError(R.string.critical_error_not_connected_title, R.string.critical_error_not_connected_description, R.drawable.ic_no_connectivity_error)
                    }
                }
                .kommand()
    }

    private fun updateApplianceOwnership(appliance: ApplianceData, newOwnershipState: ApplianceData.Ownership) {
        val currentPage = localProfileData.indexOf(appliance)
        // Stores a copy that holds the new answer before saving, so the list sent to the
        // interactor already includes it.
        localProfileData[currentPage] = appliance.copy(ownership = newOwnershipState)
        // The save runs asynchronously. On success, its result repaints the pages through
        // updateView; on failure, only a toast appears and the local change is kept.
        interactor.updateProfile(localProfileData, navigateFromCallToAction)
                .setOnCompleted { updateView(it) }
                .setOnError { e ->
                   showToast(R.string.profile_wizard_step_failed)
                }
                .kommand()
        // Advances right away without waiting for the save. toList passes a snapshot because
        // updateView clears localProfileData before refilling it from its argument.
        completeOrUpdateView(currentPage, localProfileData.toList())
    }

    private fun completeOrUpdateView(currentPage: Int, appliances: List<ApplianceData>) {
        // For example, with 5 appliances, answering page 4 (the last index) checks for unanswered
        // pages, while answering page 2 repaints and moves to page 3.
        if (currentPage == appliances.lastIndex) {
            if (firstUnansweredAppliance(localProfileData) == -1) {
                // Normalises the name so that an all-caps first name is shown with only its first
                // letter upper case.
                fragmentView.showSuccessProfileComplete(userFirstName.toLowerCase().capitalize(), isProfileCompleted)
                viewContextInject(Tracker::class.java).sendEventTracking(
                        category = "Interaccion",
                        action = "Perfil completado",
                        label = "")
            } else {
                // Sends the user back to the earliest page still marked UNKNOWN instead of showing
                // success.
                moveToFirstUnansweredPage(localProfileData)
            }
        } else {
            updateView(appliances)
            fragmentView.moveToNextPage()
        }
    }

    private fun updateView(appliances: List<ApplianceData>) {
        // Refills the same list object in place, so any argument must not be localProfileData
        // itself, or clearing would empty it too.
        localProfileData.clear()
        localProfileData.addAll(appliances)
        fragmentView.paintAppliances(localProfileData)
        fragmentView.paintProgress(getItemizationProfileCompletedPercent(localProfileData))
    }

    private fun moveToFirstUnansweredPage(appliances: List<ApplianceData>) {
        val currentPage = firstUnansweredAppliance(appliances)
        // A result of -1 means nothing is left to answer, so the view stays on its current page.
        if (currentPage >= 0) {
            fragmentView.moveToPage(currentPage)
        }
    }

    /**
     * Returns the index of the first UNKNOWN ownership, or -1 when every entry is answered or the
     * list is empty.
     */
    private fun firstUnansweredAppliance(appliances: List<ApplianceData>): Int {
        appliances.forEachIndexed { index, applianceData ->
            if (applianceData.ownership == ApplianceData.Ownership.UNKNOWN) {
                return index
            }
        }
        return -1
    }

    private fun sendAnalytics(appliance: String) {
        // The screen name embeds the appliance name, so "Nevera" produces "Perfilado - [Nevera]".
        viewContextInject(Tracker::class.java).sendNavigationTracking(
                String.format("Perfilado - [%s]", appliance),
                "Itemizacion")
    }

    companion object {

        private const val ARG_NAVIGATE_FROM_CALL_TO_ACTION = "ARG_NAVIGATE_FROM_CALL_TO_ACTION"

        /**
         * Stores the flag in the fragment arguments for loadArguments to read back; it defaults to
         * false.
         */
        fun newInstance(navigateFromCallToAction: Boolean = false) = ProfileWizardFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_NAVIGATE_FROM_CALL_TO_ACTION, navigateFromCallToAction)
                }
            }
    }
}
