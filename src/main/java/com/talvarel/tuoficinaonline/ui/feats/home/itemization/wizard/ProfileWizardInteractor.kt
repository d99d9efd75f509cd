/*
 * Builds Kommand tasks for the profile wizard, each tagged with this interactor's tag, and runs
 * the blocking work inside kommandAction. One task loads the client's first name together with the
 * appliance profile. Another sends profile updates, and a third fetches the itemization. In every
 * task, a failure whose reason or parsed code is 1 is rewrapped as a CodeException carrying
 * CODE_NOT_CONNECTED, so callers check a single code. Any other failure is rethrown unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.itemization.wizard

import com.talvarel.tuoficinaonline.core.appliance.Appliance
import com.talvarel.tuoficinaonline.core.appliance.ApplianceException
import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.domain.model.ApplianceData
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.support.exceptions.CodeExceptionParser
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization.ConsumptionItemizationSupportInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class ProfileWizardInteractor: BaseInteractor() {
    companion object {
        /**
         * The single code that callers of these Kommands receive when an underlying failure has
         * reason or code 1.
         */
        const val CODE_NOT_CONNECTED = 1
    }

    /**
     * Combines two separate loads into one result, so the wizard receives both the name and the
     * profile together or neither.
     */
    data class WizardData(val firstName: String, val applianceProfile: List<ApplianceData>)

    internal fun getData(): Kommand<WizardData> {
        return kommander.makeKommand(object: Action<WizardData> {
            override fun kommandAction(): WizardData {
                try {
                    // The contract is loaded first, so if it throws, the appliance profile is
                    // never requested.
                    val clientFirstName = inject(Contract::class.java).loadCurrentContract().clientFirstName
                    val applianceProfile = inject(Appliance::class.java).getApplianceProfile()
                    return WizardData(clientFirstName, applianceProfile)
                }
                catch(e: ApplianceException) {
                    // Appliance and contract exceptions are checked separately, but both map
                    // reason 1 to the same CODE_NOT_CONNECTED.
                    when(e.reason) {
                        1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                        else -> throw e
                    }
                }
                catch(e: ContractException) {
                    when(e.reason) {
                        1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                        else -> throw e
                    }
                }

            }
        }).setTag(tag)
    }

    /**
     * navigateFromCallToAction defaults to false and is passed straight to the appliance layer.
     * The returned list is whatever profile that layer gives back after the update.
     */
    internal fun updateProfile(applianceUpdate: List<ApplianceData>, navigateFromCallToAction: Boolean = false): Kommand<List<ApplianceData>> {
        return kommander.makeKommand(object: Action<List<ApplianceData>> {
            override fun kommandAction(): List<ApplianceData> {
                try {
                    return inject(Appliance::class.java).updateApplianceProfile(applianceUpdate, navigateFromCallToAction)
                }
                catch(e: ApplianceException) {
                    when(e.reason) {
                        1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                        else -> throw e
                    }
                }
            }
        }).setTag(tag)
    }

    internal fun getItemization(): Kommand<ItemizationProfileData> {
        return kommander.makeKommand(object: Action<ItemizationProfileData> {
            override fun kommandAction(): ItemizationProfileData {
                try {
                    // A new support interactor is created on every run, and getItemization is
                    // called with null.
                    return ConsumptionItemizationSupportInteractor().getItemization(null)
                }
                catch (e: CodeException) {
                    // Reads the code from an existing CodeException: code 1 is wrapped again as
                    // CODE_NOT_CONNECTED, and other codes propagate as the original exception.
                    when(CodeExceptionParser.codeParser(e)) {
                        1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                        else -> throw e
                    }
                }

            }
        }).setTag(tag)
    }
}
