/*
 * Wraps user-preference writes and itemization loading in Kommand objects tagged with this
 * interactor's tag. Callers attach completion and error handlers and then call kommand() to run
 * them.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main.dashboard.itemization

import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.domain.model.ItemizationProfileData
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.talvarel.tuoficinaonline.ui.feats.home.consumption.itemization.ConsumptionItemizationSupportInteractor
import com.dordarel.kommander.Kommand

class ItemizationDialogInteractor : BaseInteractor() {

    internal fun saveLastShowItemization(): Kommand<Unit> {
        return kommander.makeKommand<Unit> { inject(User::class.java).saveLastShowItemization() }.setTag(tag)
    }

    internal fun saveDontShowItemization(): Kommand<Unit> {
        // Both writes run in order inside one command, so opting out also records the last-show
        // time.
        return kommander.makeKommand<Unit> {
            inject(User::class.java).saveLastShowItemization()
            inject(User::class.java).saveDoNotShowItemization()
        }.setTag(tag)
    }

    internal fun getItemization(): Kommand<ItemizationProfileData> {
        // A new ConsumptionItemizationSupportInteractor is created on each call.
        return kommander.makeKommand<ItemizationProfileData> { ConsumptionItemizationSupportInteractor().getItemization(null) }.setTag(tag)
    }
}
