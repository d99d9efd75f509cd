/*
 * Builds kommands for the home screen's main feature, each wrapping one call on an injected core
 * service (invoices, contract, user or interstitial). Every public method goes through
 * makeKommand, so every kommand it returns carries this interactor's tag. Each service is looked
 * up inside the lambda, so the lookup happens only when kommander invokes the action.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.main

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.interstitial.Interstitial
import com.talvarel.tuoficinaonline.core.invoice.Invoice
import com.talvarel.tuoficinaonline.core.user.User
import com.talvarel.tuoficinaonline.domain.model.InterstitialData
import com.talvarel.tuoficinaonline.instrument.inject
import com.dordarel.kommander.Kommand
import com.dordarel.kommander.Kommander

/**
 * The tag is the only per-instance value attached to the kommands built here.
 */
class MainInteractor(val kommander: Kommander, val tag: String) {

    fun retrievePendingPayment() = makeKommand {
        inject<Invoice>().unpaidInvoices.listData
    }

    fun getMoreInvoices() = makeKommand {
        inject<Invoice>().moreInvoices.listData
    }

    fun getContract() = makeKommand {
        inject<Contract>().loadCurrentContract()
    }

    fun shouldShowPoll() = makeKommand {
        inject<User>().shouldShowPoll()
    }

    fun savePollAnswerTimestamp(): Kommand<*> = makeKommand {
        inject<User>().savePollAnswerTimestamp()
    }

    fun retrieveCustomerId() = makeKommand {
        // The customer id is turned into its string form before it is returned.
        inject<User>().loadUser().customerId.toString()
    }

    /**
     * The declared type allows the interstitial service to yield null.
     */
    fun getInterstitial(): Kommand<InterstitialData?> {
        return makeKommand {
            inject<Interstitial>().getInterstitial()
        }
    }

    fun dontShowMoreInterstitial(): Kommand<*> {
        return makeKommand {
            inject<Interstitial>().dontShowMoreInterstitial()
        }
    }

    // Wraps the action in a kommand tagged with this interactor's tag
    private fun <T> makeKommand(action: () -> T): Kommand<T> = kommander.makeKommand { action() }.setTag(tag)
}
