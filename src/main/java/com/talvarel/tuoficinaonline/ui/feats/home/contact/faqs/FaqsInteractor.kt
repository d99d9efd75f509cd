/*
 * Wraps the contact service's FAQ lookup in a kommand tagged with the interactor's tag. A
 * ContactException with reason 1 becomes a CodeException carrying CODE_NOT_CONNECTED, and any
 * other reason is rethrown unchanged.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs

import com.talvarel.tuoficinaonline.core.contact.Contact
import com.talvarel.tuoficinaonline.core.contact.ContactException
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.exceptions.CodeException
import com.talvarel.tuoficinaonline.ui.base.BaseInteractor
import com.dordarel.kommander.Action
import com.dordarel.kommander.Kommand

class FaqsInteractor : BaseInteractor() {

    internal fun getFaqs(): Kommand<List<FaqData>> {
        return kommander.makeKommand(Action {
            try {
                inject(Contact::class.java)!!.retrieveFaqs()
            } catch (e: ContactException) {
                when(e.reason) {
                    // The ContactException is kept as the cause of a new Throwable inside the
                    // CodeException.
                    1 -> throw CodeException.from(CODE_NOT_CONNECTED, Throwable(e))
                    else -> throw e
                }
            }
        }).setTag(tag)
    }

    companion object {
        internal const val CODE_NOT_CONNECTED = 1
    }

}
