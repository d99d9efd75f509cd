/*
 * Turns a NetClientException into an AuthException with a reason code, matching first on the
 * server's error message, then on the status error code, and otherwise giving no reason.
 */
package com.talvarel.tuoficinaonline.core.auth;

import com.talvarel.tuoficinaonline.core.internal.ErrorUtils;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;

public class AuthNetExceptionHandler {
    private AuthNetExceptionHandler() { }

    /**
     * Always ends by throwing and never returns; the return type lets callers write throw
     * tryObtainNetAuthException(...) so the compiler sees the branch end. Because the message
     * check runs first, a message match wins over the status code.
     */
    public static AuthException tryObtainNetAuthException(NetClientException netClientException) throws AuthException {
        tryObtainErrorCode(netClientException);
        tryObtainStatusErrorCode(netClientException);

        throw AuthException.of(netClientException);
    }

    private static void tryObtainErrorCode(NetClientException netClientException) throws AuthException {
        // The message is mapped through ErrorUtils.getError; values other than these three fall
        // through to the status check.
        switch (ErrorUtils.getError(netClientException.errorMessage)) {
            case USER_ALREADY_EXIT:
                throw AuthException.of(netClientException, AuthException.REASON_USER_ALREADY_EXIT);
            case WRONG_USERNAME_CONTRACT_NUMBER:
                throw AuthException.of(netClientException, AuthException.REASON_WRONG_USERNAME_CONTRACT_NUMBER);
            case USER_REGISTER_IN_OOLV2:
                throw AuthException.of(netClientException, AuthException.REASON_USER_REGISTER_IN_OOLV2);
        }
    }

    private static void tryObtainStatusErrorCode(NetClientException netClientException) throws AuthException {
        // -5 maps to REASON_NOT_CONNECTED and -4 to REASON_BAD_REQUEST; any other code returns, so
        // the caller throws with no reason.
        switch (netClientException.statusErrorCode) {
            case -5:
                throw AuthException.of(netClientException, AuthException.REASON_NOT_CONNECTED);
            case -4:
                throw AuthException.of(netClientException, AuthException.REASON_BAD_REQUEST);
        }
    }

    private static final String USER_ALREADY_EXIT = "user_already_exist";
    private static final String WRONG_USERNAME_CONTRACT_NUMBER = "wrong_user_or_contract";
    private static final String USER_REGISTER_IN_OOLV2 = "user_already_register_in_OOLv2";
}
