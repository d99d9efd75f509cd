/*
 * Converts a network failure into an InvoiceException, always by throwing it. The error text is
 * checked before the status code, so not_invoices_found takes precedence over the no-connection
 * code. When neither matches, the cause is wrapped with no reason. The declared return value is
 * never produced, so callers only ever receive the result as a thrown exception.
 */
package com.talvarel.tuoficinaonline.core.invoice;

import com.talvarel.tuoficinaonline.core.internal.ErrorUtils;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;

public class InvoiceExceptionHandler {

    private static final String NOT_INVOICES_FOUND = "not_invoices_found";
    private static final String UNAUTHORIZED_USER_CONTRACT = "unauthorized_user_contract";

    private InvoiceExceptionHandler() {
    }

    public static InvoiceException tryObtainNetInvoiceException(NetClientException exception) throws InvoiceException {
        tryObtainErrorCode(exception);

        obtainStatusErrorCode(exception);

        throw InvoiceException.of(exception);
    }

    private static void tryObtainErrorCode(NetClientException exception) throws InvoiceException {
        switch (ErrorUtils.getError(exception.errorMessage)) {
            case NOT_INVOICES_FOUND:
                throw InvoiceException.of(exception, InvoiceException.REASON_NOT_INVOICES_FOUND);
        }
    }

    private static void obtainStatusErrorCode(NetClientException exception) throws InvoiceException {
        switch (exception.statusErrorCode) {
            // status code reported when there is no connection
            case -5:
                throw InvoiceException.of(exception, InvoiceException.REASON_NOT_CONNECTED);
        }
    }

}
