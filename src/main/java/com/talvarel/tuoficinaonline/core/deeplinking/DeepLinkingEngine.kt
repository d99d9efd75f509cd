/*
 * Resolves a slash-separated link path into a contract id, a destination screen and an optional
 * invoice id. Each value is the segment right after its keyword, so "contract/123/invoice/456"
 * yields contract 123, screen INVOICE and invoice 456. The contract is looked up before the screen
 * is chosen because consumption screens depend on its hasCurves flag, and contract failures are
 * rewrapped as DeepLinkingException.
 */
package com.talvarel.tuoficinaonline.core.deeplinking

import com.talvarel.tuoficinaonline.core.contract.Contract
import com.talvarel.tuoficinaonline.core.contract.ContractException
import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData
import com.talvarel.tuoficinaonline.domain.model.DeepScreenData
import com.talvarel.tuoficinaonline.domain.model.DeepScreenData.*

private const val PATH_PARAM_CONTRACT = "contract"
/**
 * Keywords are matched against whole segments, case-sensitively, anywhere in the path.
 */
private const val PATH_PARAM_CONSUMPTION = "accumulated"
private const val PATH_PARAM_DAILY_CONSUMPTION = "daily"
private const val PATH_PARAM_INVOICE = "invoice"
private const val PATH_PARAM_CONTACT = "contact"
private const val PATH_PARAM_NOTIFICATIONS = "notifications"
private const val PATH_PARAM_USER = "user"

class DeepLinkingEngine(internal val contract: Contract) : DeepLinking {

    override fun getDeepLinking(path: String?): DeepLinkingData =
            try {
                // This exception is not a ContractException, so it passes through the catch below
                // unchanged.
                if (path == null || path.isEmpty()) throw DeepLinkingException(IllegalStateException("Not a valid path"))
                val pathSegments = getPathSegments(path)
                val contractId = getContractId(pathSegments)
                // The lookup runs for every path, even for screens that ignore hasCurves, so a
                // contract failure fails the whole link.
                val deepScreen = getDeepScreen(pathSegments, contract.getContract(contractId).hasCurves)
                val invoiceId = getInvoiceId(pathSegments)
                DeepLinkingData(contractId, deepScreen, invoiceId)
            } catch (e: ContractException) {
                throw DeepLinkingException(e)
            }

    /**
     * Trailing empty segments are dropped, so "contract/1/" gives [contract, 1]; a leading slash
     * leaves an empty first segment, which is harmless because lookups go by value.
     */
    private fun getPathSegments(path: String): MutableList<String> {
        val pathSegments = ArrayList<String>()
        pathSegments.addAll(path.split("/".toRegex()).dropLastWhile { it.isEmpty() })
        return pathSegments
    }

    /**
     * Branch order sets priority: a path holding both invoice and accumulated goes to an invoice
     * screen. Consumption keywords throw for contracts without curves, and no keyword at all gives
     * DASHBOARD.
     */
    private fun getDeepScreen(pathSegments: MutableList<String>, hasCurves: Boolean): DeepScreenData = when {
        hasPathParam(pathSegments, PATH_PARAM_INVOICE) ->
            if (getInvoiceId(pathSegments) != null) INVOICE
            else INVOICES
        hasPathParam(pathSegments, PATH_PARAM_CONSUMPTION) ->
            if (hasCurves) CONSUMPTION
            else throw DeepLinkingException(IllegalStateException("Not valid linking on contract"))
        hasPathParam(pathSegments, PATH_PARAM_DAILY_CONSUMPTION) ->
            if (hasCurves) DAILY_CONSUMPTION
            else throw DeepLinkingException(IllegalStateException("Not valid linking on contract"))
        hasPathParam(pathSegments, PATH_PARAM_CONTACT) -> CONTACT
        hasPathParam(pathSegments, PATH_PARAM_USER) -> ACCOUNT
        hasPathParam(pathSegments, PATH_PARAM_NOTIFICATIONS) -> NOTIFICATIONS
        else -> DASHBOARD
    }

    /**
     * Null when invoice is absent or is the last segment, which makes getDeepScreen pick the list
     * screen INVOICES.
     */
    private fun getInvoiceId(pathSegments: MutableList<String>) =
            try {
                getPathParam(pathSegments, PATH_PARAM_INVOICE)
            } catch (e: IndexOutOfBoundsException) {
                null
            }

    private fun getContractId(pathSegments: MutableList<String>) =
            getPathParam(pathSegments, PATH_PARAM_CONTRACT)

    private fun hasPathParam(pathSegments: MutableList<String>, key: String): Boolean =
        pathSegments.contains(key)

    /**
     * Only the first occurrence of the keyword counts: [contract, 7, contract, 9] gives 7, and [x,
     * contract] gives null because the next index equals the size.
     */
    private fun getPathParam(pathSegments: MutableList<String>, name: String): String? {
        if (hasPathParam(pathSegments, name)) {
            val index = pathSegments.indexOf(name) + 1
            return if (index < pathSegments.size) {
                pathSegments[index]
            } else {
                null
            }
        }
        return null
    }
}
