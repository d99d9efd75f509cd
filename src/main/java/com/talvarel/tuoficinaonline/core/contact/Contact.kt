/*
 * Declares the contact operations: reading the FAQ list or its short main subset, and sending a
 * question with attachments.
 */
package com.talvarel.tuoficinaonline.core.contact

import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.FaqData

interface Contact {
    fun retrieveFaqs(): List<FaqData>
    fun retrieveMainFaqs(): List<FaqData>
    fun postQuestion(subject: String, question: String, attachments: List<AttachmentData>)
}
