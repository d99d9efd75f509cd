/*
 * Serves the contact screen's data needs: retrieveMainFaqs builds a Kommand that fetches the main
 * FAQs from the injected Contact and tags it with the interactor's tag, and isContractSelected
 * reads the selection flag from the injected Contract.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact

import com.talvarel.tuoficinaonline.core.contact.Contact
import com.talvarel.tuoficinaonline.core.contact.ContactException
import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class ContactInteractor : BaseInteractor() {

    companion object {
        var CODE_NOT_CONNECTED = 1
            private set
    }

    fun retrieveMainFaqs(): Kommand<List<FaqData>> {
        return kommander
            .makeKommand(object : Action<List<FaqData>> {
                @Throws(Throwable::class)
                override fun kommandAction(): List<FaqData> {
                    return try {
                        inject(Contact::class.java).retrieveMainFaqs()
                    } catch (e: ContactException) {
                        // Reason 1 is rethrown as a CodeException carrying CODE_NOT_CONNECTED,
                        // which ContactFragment compares against to pick its connectivity message;
                        // every other reason is rethrown unchanged.
                        when (e.reason) {
                            1 -> throw CodeException.from(CODE_NOT_CONNECTED, e)
                            else -> throw e
                        }
                    }
                }
            }).setTag(tag)
    }

    fun isContractSelected(): Boolean {
        return inject(Contract::class.java).isContractSelected
    }
}
