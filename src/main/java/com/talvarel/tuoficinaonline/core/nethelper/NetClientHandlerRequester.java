/*
 * Sends Requests through NetClient after adding headers: the access or restore-password token in
 * X-Smart-Token when needed, then fixed app-version, market-type and origin headers. On a
 * NetClientException, NetErrorHandlerKt.retryRequest decides from the remaining retry count and
 * the status code whether to retry. A retry first refreshes the access token through Auth, then
 * calls the same method again with one fewer retry. Otherwise the error goes to
 * verifyCustomerGeneralErrorNetClient and is rethrown as a new NetClientException with its status
 * mapped by netErrorParser, keeping the original message and headers. Token and Auth are looked up
 * through InjectorKt on each use.
 */
package com.talvarel.tuoficinaonline.core.nethelper;

import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.deps.ErrorLogger;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.netclient.NetClient;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

public class NetClientHandlerRequester {
    private static final String AUTHORIZATION_HEADER = "X-Smart-Token";
    private static final String VERSION_HEADER = "app-version";
    private static final String VERSION_HEADER_VALUE = "ool-android-v3";
    private static final String ORIGIN_HEADER = "origin-ool";
    private static final String APP_MARKET_HEADER = "market-type";

    private NetClient netClient;
    private final ErrorLogger errorLogger;

    public NetClientHandlerRequester(NetClient netClient, ErrorLogger errorLogger) {
        this.netClient = netClient;
        this.errorLogger = errorLogger;
    }

    public void requestRestorePassword(Request request, int retry) throws NetClientException {
        // The restore-password token fills the same header. False is passed below so no access
        // token is added over it.
        request = updateToken(request, InjectorKt.inject(Token.class).getRestorePasswordToken());
        netClientRequestNoContentResponse(request, false, retry);
    }

    public void netClientRequestNoContentResponse(Request request, boolean hasRequiredToken, int retry)
            throws NetClientException {
        try {
            if (hasRequiredToken) {
                // The token is read at call time, so a retry after Auth.refresh sends whichever
                // access token Token holds by then.
                request = updateToken(request, InjectorKt.inject(Token.class).getAccessToken());
            }
            request = updateHeaders(request);
            netClient.netRequest(request);
        } catch (NetClientException e) {
            if (NetErrorHandlerKt.retryRequest(retry, e.statusErrorCode)) {
                InjectorKt.inject(Auth.class).refresh(InjectorKt.inject(Token.class).getAccessToken());
                // The retried call receives the request that already carries the headers added
                // above and runs the same header steps again. Its own failure propagates out of
                // this catch.
                netClientRequestNoContentResponse(request, hasRequiredToken, --retry);
            } else {
                NetErrorHandlerKt.verifyCustomerGeneralErrorNetClient(e, request);
                throw NetClientException.of(NetErrorHandlerKt.netErrorParser(e.statusErrorCode), e.errorMessage, e.errorHeaders);
            }
        }
    }

    public <T> T netClientRequestContentResponse(Request request, ResponseProcessor<T> processor,
                                                 boolean hasRequiredToken, int retry) throws NetClientException {
        try {
            if (hasRequiredToken) {
                request = updateToken(request, InjectorKt.inject(Token.class).getAccessToken());
            }
            request = updateHeaders(request);
            return netClient.netRequest(request, processor);
        } catch (NetClientException e) {
            if (NetErrorHandlerKt.retryRequest(retry, e.statusErrorCode)) {
                InjectorKt.inject(Auth.class).refresh(InjectorKt.inject(Token.class).getAccessToken());
                return netClientRequestContentResponse(request, processor, hasRequiredToken, --retry);
            } else {
                NetErrorHandlerKt.verifyCustomerGeneralErrorNetClient(e, request);
                throw NetClientException.of(NetErrorHandlerKt.netErrorParser(e.statusErrorCode), e.errorMessage, e.errorHeaders);
            }
        }
    }

    /**
     * Callers reassign request to the returned value, because the header is added on a rebuilt
     * Request.
     */
    private Request updateToken(Request request, String token) {
        return request.toBuilder()
                .addHeader(AUTHORIZATION_HEADER, token)
                .build();
    }

    private Request updateHeaders(Request request) {
        return request.toBuilder()
                .addHeader(VERSION_HEADER, VERSION_HEADER_VALUE)
                .addHeader(APP_MARKET_HEADER, AppConstants.APP_MARKET)
                .addHeader(ORIGIN_HEADER, AppConstants.ORIGIN_HEADER_VALUE)
                .build();
    }
}
