/*
 * Abstraction for downloading invoice PDFs as a Single of a URI string, opening a local receipt
 * PDF, and registering files downloaded elsewhere.
 */
package com.talvarel.tuoficinaonline.core.deps

import com.talvarel.tuoficinaonline.domain.model.InvoiceData
import com.talvarel.tuoficinaonline.support.Single

import java.io.File

interface Downloader {

    fun downloadInvoicePdf(contractId: String, invoiceData: InvoiceData): Single<String>

    @Throws(DownloaderException::class)
    fun openPaymentReceiptPdf(file: File)

    fun registerExternalDownload(title: String, description: String, mimeType: String, downloadedFile: File)

}
