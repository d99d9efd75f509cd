/*
 * Sends the auth requests built by AuthRequestProvider through the injected
 * NetClientHandlerRequester and turns network failures into AuthException. Each public method
 * builds its Request, picks a parser from AuthProcessor when a response body is read, sets the
 * useToken flag and a retry count, and passes them to one of two private helpers. restorePassword
 * alone uses the requester's requestRestorePassword call instead.
 */
package com.talvarel.tuoficinaonline.core.auth.service;

import com.talvarel.tuoficinaonline.core.auth.AuthException;
import com.talvarel.tuoficinaonline.core.auth.AuthNetExceptionHandler;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.domain.model.AuthData;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Request;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

public class AuthService {
    private final NetClientHandlerRequester netClientHandlerRequester;
    /**
     * Every call except refresh passes this as the retry argument, while refresh passes
     * WITHOUT_RETRY; what the count means is decided by the requester.
     */
    private static final int DEFAULT_NO_RETRY = 1;
    private static final int WITHOUT_RETRY = 0;

    public AuthService(NetClientHandlerRequester netClientHandlerRequester) {
        this.netClientHandlerRequester = netClientHandlerRequester;
    }

    public void requestPassword(final String username, final boolean passport) throws AuthException {
        Request req = AuthRequestProvider.provideRequestPassword(username, passport);
        // Every call here that passes a useToken flag passes true, including the login and
        // register calls.
        boolean useToken = true;
        int retry = DEFAULT_NO_RETRY;

        authRequestNoContentResponse(req, useToken, retry);
    }

    public String verify(String username, String contractNumber, boolean passport) throws AuthException {
        Request req = AuthRequestProvider.provideVerify(username, contractNumber, passport);
        // This parser reduces the verify response to its name string.
        ResponseProcessor<String> processor = AuthProcessor.getAppVersionNet();

        boolean useToken = true;
        int retry = DEFAULT_NO_RETRY;

        return authRequestContentResponse(req, processor, useToken, retry);
    }

    public void register(String username, String contract, String password, String email, boolean passport) throws AuthException {
        Request req = AuthRequestProvider
                .provideRegister(username, contract, password, email, passport);
        boolean useToken = true;
        int retry = DEFAULT_NO_RETRY;

        authRequestNoContentResponse(req, useToken, retry);
    }

    public AuthData refresh(String refreshToken) throws AuthException {
        final Request req = AuthRequestProvider.provideRefresh(refreshToken);
        final ResponseProcessor<AuthData> processor = AuthProcessor.getAuthDataRefresh();

        boolean useToken = true;
        // Refresh gets zero retries, while the other calls pass 1.
        int retry = WITHOUT_RETRY;

        return authRequestContentResponse(req, processor, useToken, retry);
    }

    public AuthData access(String username, String password, boolean passport) throws AuthException {
        final Request req = AuthRequestProvider.provideAccess(username, password, passport);
        // This parser rejects responses without an access token, unlike the one used by refresh.
        final ResponseProcessor<AuthData> processor = AuthProcessor.getAuthData();

        boolean useToken = true;
        int retry = DEFAULT_NO_RETRY;

        return authRequestContentResponse(req, processor, useToken, retry);
    }

    public AuthData simulate(String username, String password, String clientId) throws AuthException {
        final Request req = AuthRequestProvider.provideSimulate(username, password, clientId);
        // This parser maps simulate_token to the access token and fixes the refresh and expiry
        // values.
        final ResponseProcessor<AuthData> processor = AuthProcessor.getAuthDataSimulate();

        boolean useToken = true;
        int retry = DEFAULT_NO_RETRY;

        return authRequestContentResponse(req, processor, useToken, retry);
    }

    public void restorePassword(String password, boolean isRegister) throws AuthException {
        Request req = AuthRequestProvider.provideRestorePassword(password, isRegister);
        int retry = DEFAULT_NO_RETRY;
        try {
            // No useToken flag is given here; the restore call has its own requester method.
            netClientHandlerRequester.requestRestorePassword(req, retry);
        } catch (NetClientException netClientException) {
            // The handler always throws; the throw keyword only tells the compiler that this
            // branch ends.
            throw AuthNetExceptionHandler.tryObtainNetAuthException(netClientException);
        }
    }

    /**
     * Shared path for calls with a parsed body, which returns the processor's result or rethrows a
     * mapped AuthException.
     */
    private <T> T authRequestContentResponse(Request request
            , ResponseProcessor<T> processor
            , boolean useToken
            , int retry) throws AuthException {
        try {
            return netClientHandlerRequester.netClientRequestContentResponse(request, processor, useToken, retry);
        } catch (NetClientException netClientException) {
            throw AuthNetExceptionHandler.tryObtainNetAuthException(netClientException);
        }
    }

    /**
     * Same as above for calls whose response body is not read.
     */
    private void authRequestNoContentResponse(Request request, boolean useToken, int retry) throws AuthException {
        try {
            netClientHandlerRequester.netClientRequestNoContentResponse(request, useToken, retry);
        } catch (NetClientException netClientException) {
            throw AuthNetExceptionHandler.tryObtainNetAuthException(netClientException);
        }
    }
}
