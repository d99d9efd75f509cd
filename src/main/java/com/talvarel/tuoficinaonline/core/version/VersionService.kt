/*
 * Fetches the version status and app configuration for a given version name through the shared net
 * client requester, using the request and JSON processor built by the top-level version helpers.
 * Any NetClientException from the call is turned into a VersionException before it reaches the
 * caller.
 */
package com.talvarel.tuoficinaonline.core.version

import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester
import com.talvarel.tuoficinaonline.domain.model.InitAppConfigData
import com.talvarel.tuoficinaonline.support.netclient.NetClientException
import com.talvarel.tuoficinaonline.support.netclient.Request
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor

class VersionService(private val netClientHandlerRequester: NetClientHandlerRequester) {

    fun getAppVersion(versionName: String): InitAppConfigData {
        return versionRequestContentResponse(
            provideVersionRequest(versionName),
            getProcessor(),
            true
        )
    }

    @Throws(VersionException::class)
    private fun <T> versionRequestContentResponse(request: Request, processor: ResponseProcessor<T>, isAuth: Boolean): T {
        try {
            // single attempt, no retries
            return netClientHandlerRequester.netClientRequestContentResponse(request, processor, isAuth, 1)
        } catch (e: NetClientException) {
            // The helper raises the VersionException itself, with e as its cause, so the caller
            // never sees the raw net client exception.
            throw tryObtainNetVersionException(e)
        }
    }

}
