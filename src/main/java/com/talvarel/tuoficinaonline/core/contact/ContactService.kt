/*
 * Runs the contact requests through the shared NetClientHandlerRequester, always authenticated and
 * always with DEFAULT_NO_RETRY as the retry argument. The requests and the response processor come
 * from the top-level builders in ContactServiceKt, and each NetClientException is turned into a
 * ContactException with a reason code.
 */
package com.talvarel.tuoficinaonline.core.contact

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

internal class ContactService(private val netClientHandlerRequester: NetClientHandlerRequester){

    fun faqs(): List<FaqData> = contactRequestContentResponse(provideFaqs(), transformFaqs(), true)

    fun newCallPostQuestion(contractId: String, subject: String, question: String, attachments: List<AttachmentData>) {
        contactRequestNoContentResponse(provideQuestion(contractId, subject, question, attachments), true)
    }

    /**
     * Generic over the processor's result type, so whatever value the requester returns after
     * processing becomes this method's result.
     */
    private fun <T> contactRequestContentResponse(request: Request, processor: ResponseProcessor<T>, isAuth: Boolean) =
        try {
            netClientHandlerRequester.netClientRequestContentResponse(request, processor, isAuth, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            throw tryObtainNetClientContactException(e)
        }

    private fun contactRequestNoContentResponse(request: Request, isAuth: Boolean) {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, isAuth, DEFAULT_NO_RETRY)
        } catch (e: NetClientException) {
            throw tryObtainNetClientContactException(e)
        }
    }

    companion object {
        /**
         * Passed as the retry argument to both requester calls, and the requester decides what the
         * value 1 means.
         */
        private const val DEFAULT_NO_RETRY = 1
    }
}
