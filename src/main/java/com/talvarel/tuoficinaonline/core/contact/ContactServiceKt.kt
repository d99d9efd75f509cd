/*
 * Builds the contact HTTP requests and the FAQ response processor, and maps network error codes to
 * contact reasons. The FAQ request is a GET. The question request is a multipart POST with four
 * text fields followed by one part per attachment, each read from disk. JvmName fixes the Java
 * class name of these top-level functions.
 */
@file:JvmName("ContactServiceKt")

package com.talvarel.tuoficinaonline.core.contact

import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor
import com.talvarel.tuoficinaonline.core.internal.support.netclient.Transformer
import com.talvarel.tuoficinaonline.domain.model.AttachmentData
import com.talvarel.tuoficinaonline.domain.model.FaqData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

import java.io.File
import java.util.Locale

fun transformFaqs(): ResponseProcessor<List<FaqData>> =
    JsonProcessor.process<Array<FaqNet>, Any, List<FaqData>>(
        Array<FaqNet>::class.java,
        null,
        object : Transformer<Array<FaqNet>, List<FaqData>> {
            override fun transform(content: Array<FaqNet>) =
                ArrayList<FaqData>().apply {
                    for (faq in content) {
                        // A null question or answer from the JSON becomes an empty string, so
                        // FaqData never receives null.
                        add(FaqData(faq.question.orEmpty(), faq.answer.orEmpty()))
                    }
                }
        },
        null
    )

internal fun provideFaqs(): Request =
    Request.Builder(AppConstants.BASE_URL + FAQS_ENDPOINT)
        .method(Request.Method.GET)
        .build()

internal fun provideQuestion(contractNumber: String, subject: String, question: String, attachments: List<AttachmentData>): Request =
    Request.Builder(String.format(Locale.US, AppConstants.BASE_URL + CONTACT_ENDPOINT, contractNumber))
        .method(Request.Method.POST)
        .body(Request.Body.from(
            "multipart/form-data",
            addRequiredParts(contractNumber, subject, question).apply {
                // Attachments come after the required parts in list order, and each one uses the
                // same field name, files.
                for (attachment in attachments) add(attachment.toBodyPart())
            }.toTypedArray()
        ))
        .build()

private fun addRequiredParts(contractNumber: String, subject: String, question: String): MutableList<Request.Body.Part> {
    fun required(name: String, content: String): Request.Body.Part =
        Request.Body.Part.from(
            arrayOf("Content-Disposition", "form-data; name=\"$name\""),
            "text/html",
            content.toByteArray()
        )
    return mutableListOf(
        required("subject", subject),
        required("contact_description", question),
        required("contract_number", contractNumber),
        required("origin", AppConstants.APP_ORIGIN)
    )
}

/**
 * Reads the whole file into memory while the request is being built, so an unreadable path makes
 * readBytes throw before any request is sent.
 */
private fun AttachmentData.toBodyPart() =
    Request.Body.Part.from(
        arrayOf("Content-Disposition", "form-data; name=\"files\"; filename=\"$filename\""),
        contentType,
        File(path).readBytes()
    )

/**
 * Codes -5 and -4 map to the two named reasons, and any other code keeps the default reason.
 */
internal fun tryObtainNetClientContactException(e: NetClientException): ContactException =
    when (e.statusErrorCode) {
        -5 -> ContactException(e, ContactException.REASON_NOT_CONNECTED)
        -4 -> ContactException(e, ContactException.REASON_BAD_REQUEST)
        else -> ContactException(e)
    }

private const val FAQS_ENDPOINT = "/faq?mobile=true"
private const val CONTACT_ENDPOINT = "/contract/%s/contact"
