/*
 * Implements Downloader on top of the system DownloadManager. Invoice PDFs are fetched from the
 * backend with the session token in request headers, and each enqueued download id is paired with
 * a DownloadSingle kept in a map. A receiver registered at construction handles download-complete
 * broadcasts: it looks the id up, queries its status, then completes or fails the matching single
 * before removing the entry. The class also registers files written elsewhere in the download list
 * and opens local PDFs through a FileProvider URI.
 */
package com.talvarel.tuoficinaonline.core.deps

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.core.content.FileProvider

import com.talvarel.tuoficinaonline.AppConstants
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.core.internal.token.Token
import com.talvarel.tuoficinaonline.domain.model.ContractType
import com.talvarel.tuoficinaonline.domain.model.InvoiceData
import com.talvarel.tuoficinaonline.support.Single
import com.talvarel.tuoficinaonline.support.StringUtils
import com.talvarel.tuoficinaonline.support.formatDate
import com.talvarel.tuoficinaonline.support.ui.ExternalIntentUtils

import java.io.File
import java.util.Date

class AndroidDownloader(
    private val context: Context,
    private val token: Token
) : Downloader {

    companion object {
        private const val AUTHORIZATION_HEADER = "X-Smart-Token"
        private const val MARKET_TYPE_HEADER = "market-type"
        const val PDF_MIME_TYPE = "application/pdf"
        /**
         * Filled in order with contract id, invoice id and product key, so 123, 45 and LUZ give
         * /contract/123/invoice/45/pdf?contract_type=LUZ, which is then prefixed with BASE_URL.
         */
        private const val INVOICE_PDF_ENDPOINT = "/contract/%s/invoice/%s/pdf?contract_type=%s"
        private const val DATE_FORMAT = "dd/MM/yyyy"
    }

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Pending downloads keyed by the id that DownloadManager.enqueue returned; an entry lives from
     * enqueue until its completion broadcast is handled.
     */
    private val map = mutableMapOf<Long, DownloadSingle>()

    init {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Without this receiver no single in map would ever get a result.
        context.registerReceiver(DownloadReceiver(), filter)
    }

    override fun downloadInvoicePdf(contractId: String, invoiceData: InvoiceData): Single<String> {
        val request = provideDownloadInvoiceRequest(contractId, invoiceData, token, context)
        val downloadId = downloadManager.enqueue(request)
        // The single is stored under the id returned by enqueue, which is the id the receiver
        // later looks up; the caller must subscribe before the result is posted to the main
        // thread.
        val downloadSingle = DownloadSingle()
        map[downloadId] = downloadSingle
        return downloadSingle
    }

    override fun registerExternalDownload(title: String, description: String, mimeType: String, downloadedFile: File) {
        // Adds an already written file to the system download list, not offered to the media
        // scanner (false) and shown with a notification (true); the size is read from the file
        // itself.
        downloadManager.addCompletedDownload(title, description, false, mimeType, downloadedFile.absolutePath, downloadedFile.length(), true)
    }

    @Throws(DownloaderException::class)
    override fun openPaymentReceiptPdf(file: File) {
        try {
            // The authority must match the FileProvider declared for this package; getUriForFile
            // throws IllegalArgumentException for files outside its configured paths, and that
            // exception is not wrapped.
            val authority = context.packageName + ".provider"
            val uriFile = FileProvider.getUriForFile(context, authority, file)
            ExternalIntentUtils.viewPdfFromFile(context, uriFile)
        } catch (e: ActivityNotFoundException) {
            throw DownloaderException(e)
        }
    }

    private fun checkStatus(downloadId: Long): Int {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        // Returns COLUMN_STATUS from the first row, or 0 when the id has no row; 0 matches neither
        // status the receiver checks.
        return if (cursor.moveToFirst()) {
            cursor.getColumnIndex(DownloadManager.COLUMN_STATUS).let { cursor.getInt(it) }
        } else 0
    }

    private fun provideDownloadInvoiceRequest(contractId: String, invoiceData: InvoiceData, token: Token, context: Context): DownloadManager.Request {
        val productKey = getProductKey(invoiceData.type)
        // The string resource is a format template that receives the start date, the end date and
        // the invoice number, in that order.
        val title = with(context.getString(R.string.invoice_pdf)) {
            getTitle(this, invoiceData.startDate, invoiceData.endDate, invoiceData.id)
        }
        val uri = getInvoiceDownloaderUri(contractId, invoiceData.id, productKey)
        return provideRequest(title, uri, token, PDF_MIME_TYPE)
    }

    private fun getInvoiceDownloaderUri(contractId: String, invoiceId: String, product: String): Uri =
        Uri.parse(AppConstants.BASE_URL + String.format(INVOICE_PDF_ENDPOINT, contractId, invoiceId, product))

    private fun provideRequest(title: String, uri: Uri, token: Token, mimeType: String): DownloadManager.Request {
        val request = DownloadManager.Request(uri)
        with(request) {
            // DownloadManager issues the HTTP request itself, so credentials have to travel as
            // request headers.
            addRequestHeader(AUTHORIZATION_HEADER, token.accessToken)
            addRequestHeader(MARKET_TYPE_HEADER, "ml".toUpperCase())
            setTitle(title)
            setMimeType(mimeType)
            // The notification shows while the download runs and stays after it completes, and the
            // file also appears in the Downloads UI; transfer is limited to mobile or Wi-Fi
            // networks.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setVisibleInDownloadsUi(true)
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        }
        return request
    }

    /**
     * Both dates go to formatDate with the dd/MM/yyyy pattern, and the invoice number passes
     * through removeLeadingZeros before it is inserted.
     */
    private fun getTitle(titleTemplate: String, startDate: Date, endDate: Date, invoiceNumber: String) =
        String.format(
            titleTemplate,
            formatDate(startDate, DATE_FORMAT),
            formatDate(endDate, DATE_FORMAT),
            StringUtils.removeLeadingZeros(invoiceNumber)
        )

    // Value sent as the contract_type query parameter
    private fun getProductKey(type: ContractType) = when (type) {
        // Only LIGHT and GAS have their own keys; every other contract type falls to the else
        // branch.
        ContractType.LIGHT -> "LUZ"
        ContractType.GAS -> "GAS"
        else -> ""
    }

    private inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                // Broadcasts whose id is not in map are ignored.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                val downloadSingle = map[downloadId]
                downloadSingle?.let { single ->
                    when (checkStatus(downloadId)) {
                        DownloadManager.STATUS_SUCCESSFUL -> single.onCompleted(downloadManager.getUriForDownloadedFile(downloadId)?.toString() ?: "")
                        DownloadManager.STATUS_FAILED -> single.onError()
                    }
                    // The entry is removed whatever the status was, so each id is handled at most
                    // once.
                    map.remove(downloadId)
                }
            }
        }
    }
}
