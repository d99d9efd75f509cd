/*
 * Maps a NetClientException to a TransactionException and always throws it instead of returning
 * it. The response error tag is checked first, so a card_reference_not_found tag takes priority
 * over any status code. Next, the NetRequesterException status codes for no connection and bad
 * request are mapped. Anything else is wrapped with no reason.
 */
package com.talvarel.tuoficinaonline.core.transaction;

import com.talvarel.tuoficinaonline.core.internal.ErrorUtils;
import com.talvarel.tuoficinaonline.core.nethelper.NetRequesterException;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;

public class TransactionExceptionHandler {
    private static final String CARD_REFERENCE_NOT_FOUND = "card_reference_not_found";

    private TransactionExceptionHandler() {

    }

    public static TransactionException tryObtainNetClientTransactionException(NetClientException e)
            throws TransactionException {
        tryObtainNetClientErrorCode(e);
        tryObtainNetClientStatusErrorCode(e);
        throw TransactionException.of(e);
    }

    private static void tryObtainNetClientErrorCode(NetClientException e) throws TransactionException {
        String errorTag = ErrorUtils.getError(e.errorMessage);
        // A tag that matches no case falls through, so the status-code check runs next.
        switch (errorTag) {
            case CARD_REFERENCE_NOT_FOUND:
                throw TransactionException.of(e, TransactionException.REASON_CARD_REFERENCE_NOT_FOUND);
        }
    }

    private static void tryObtainNetClientStatusErrorCode(NetClientException e) throws TransactionException {
        tryObtainTypeNetError(e, e.statusErrorCode);
    }

    private static void tryObtainTypeNetError(Throwable e, int statusErrorCode) throws TransactionException {
        // For example, status -5 (REASON_NOT_CONNECTED) throws reason 1, and -4 throws reason 2.
        switch (statusErrorCode) {
            case NetRequesterException.REASON_NOT_CONNECTED:
                throw TransactionException.of(e, TransactionException.REASON_NOT_CONNECTED);
            case NetRequesterException.REASON_BAD_REQUEST:
                throw TransactionException.of(e, TransactionException.REASON_BAD_REQUEST);
        }
    }
}
