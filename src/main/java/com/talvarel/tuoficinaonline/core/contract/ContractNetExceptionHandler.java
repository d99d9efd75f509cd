/*
 * Converts a NetClientException into a ContractException and throws it. The error name parsed from
 * the message is checked first, so a recognised name decides the reason even when the status code
 * would also match. Only then are the -5 and -4 status codes mapped. Anything else is rethrown as
 * a generic ContractException with neither the reason nor the status set.
 */
package com.talvarel.tuoficinaonline.core.contract;

import com.talvarel.tuoficinaonline.core.internal.ErrorUtils;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;

public class ContractNetExceptionHandler {
    private static final String CARD_REFERENCE_NOT_FOUND = "card_reference_not_found";
    private static final String INVALID_POSTAL_CODE_OR_PROVINCE = "invalid_postal_code_or_province";
    private static final String SOME_EMPTY_PARAMS = "some_empty_params";
    private static final String NO_CHANGE_IN_DATA = "no_change_in_data";
    private static final String MAX_CHANGES_REACHED = "max_changes_reached";
    private static final String EXISTING_DAYS_IN_DATA = "existing_days_in_data";

    private ContractNetExceptionHandler() {
    }

    /**
     * Every path ends in a throw, so the declared return value is never produced and callers
     * receive the exception instead.
     */
    public static ContractException tryObtainNetContractException(NetClientException e)
            throws ContractException {
        tryObtainErrorCode(e);
        tryObtainStatusErrorCode(e);
        throw ContractException.of(e);
    }

    private static void tryObtainErrorCode(NetClientException exception) throws ContractException {
        // ErrorUtils extracts an error name from the message text; each of the six known names
        // maps to the REASON_ constant of the same meaning, and any other name falls through to
        // the status check.
        String error = ErrorUtils.getError(exception.errorMessage);
        switch (error) {
            case CARD_REFERENCE_NOT_FOUND:
                throw ContractException.of(exception,
                        ContractException.REASON_CARD_REFERENCE_NOT_FOUND);
            case INVALID_POSTAL_CODE_OR_PROVINCE:
                throw ContractException.of(exception,
                        ContractException.REASON_INVALID_POSTAL_CODE_OR_PROVINCE);
            case SOME_EMPTY_PARAMS:
                throw ContractException.of(exception,
                        ContractException.REASON_SOME_EMPTY_PARAMS);
            case NO_CHANGE_IN_DATA:
                throw ContractException.of(exception,
                        ContractException.REASON_NO_CHANGE_IN_DATA);
            case MAX_CHANGES_REACHED:
                throw ContractException.of(exception,
                        ContractException.REASON_MAX_CHANGES_REACHED);
            case EXISTING_DAYS_IN_DATA:
                throw ContractException.of(exception,
                        ContractException.REASON_EXISTING_DAYS_IN_DATA);
            default:
                break;
        }
    }

    private static void tryObtainStatusErrorCode(NetClientException exception)
            throws ContractException {
        // Status codes other than the two below return normally, leaving the caller to throw the
        // generic exception.
        int httpErrorCode = exception.statusErrorCode;
        // -5: server not reachable, -4: bad request
        switch (httpErrorCode) {
            case -5:
                throw ContractException.of(exception, ContractException.REASON_NOT_CONNECTED);
            case -4:
                throw ContractException.of(exception, ContractException.REASON_BAD_REQUEST);
            default:
                break;
        }
    }
}
