/*
 * Implements Contact by handing network work to a ContactService built from the given requester
 * and by adding the current contract number to questions. Validation and contract failures surface
 * as ContactException.
 */
package com.talvarel.tuoficinaonline.core.contact

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.FaqData

class ContactEngine(
    netClientHandlerRequester: NetClientHandlerRequester,
    private val contract: Contract
) : Contact {

    private val service = ContactService(netClientHandlerRequester)

    override fun retrieveFaqs(): List<FaqData> = service.faqs()

    override fun retrieveMainFaqs(): List<FaqData> =
        retrieveFaqs().let {
            // With MAIN_FAQS at 4, a list of 6 yields a view of its first 4 entries, and a list of
            // 3 is returned whole.
            if (it.size >= MAIN_FAQS) it.subList(0, MAIN_FAQS)
            else it
        }

    override fun postQuestion(subject: String, question: String, attachments: List<AttachmentData>) {
        // The lambda throws instead of returning a message, so empty input raises ContactException
        // rather than IllegalArgumentException.
        require(subject.isNotEmpty() && question.isNotEmpty()) {
            throw ContactException(
                IllegalStateException("subject or question can not be null or empty")
            )
        }
        // Only ContractException is wrapped here, because ContactService already converts its own
        // network failures.
        try {
            service.newCallPostQuestion(
                contract.loadCurrentContract().number,
                subject,
                question,
                attachments
            )
        } catch (e: ContractException) {
            throw ContactException(e)
        }
    }

    companion object {
        private const val MAIN_FAQS = 4
    }
}
