/*
 * Carries contract failures with a reason code, a status code and a message, each created through
 * one of three factories. Integer.MIN_VALUE marks a field the chosen factory leaves unset. of(e,
 * reason) leaves the status at that value and copies e's message, and of(e, code, message) leaves
 * the reason unset. of(e) leaves both fields unset and uses the NON_ERROR message.
 */
package com.talvarel.tuoficinaonline.core.contract;

public class ContractException extends Exception {
    public static final int REASON_NOT_CONNECTED = 1;
    public static final int REASON_BAD_REQUEST = 2;
    public static final int REASON_CARD_REFERENCE_NOT_FOUND = 3;
    public static final int REASON_INVALID_POSTAL_CODE_OR_PROVINCE = 4;
    public static final int REASON_SOME_EMPTY_PARAMS = 5;
    public static final int REASON_NO_CHANGE_IN_DATA = 6;
    public static final int REASON_MAX_CHANGES_REACHED = 7;
    public static final int REASON_EXISTING_DAYS_IN_DATA = 8;
    private static final int NON_HTTP_ERROR_CODE = Integer.MIN_VALUE;
    private static final String NON_ERROR_MESSAGE = "NON_ERROR";


    /**
     * Compare this against the REASON_ constants; their values 1 to 8 cannot collide with the
     * unset marker.
     */
    public final int reason;
    public final int statusErrorCode;
    public final String errorMessage;

    private ContractException(Throwable e, int reason, int httpErrorCode, String errorMessage) {
        super(e);
        this.reason = reason;
        this.statusErrorCode = httpErrorCode;
        this.errorMessage = errorMessage;
    }

    public static ContractException of(Throwable e, int httpErrorCode, String errorMessage) {
        return new ContractException(e, NON_HTTP_ERROR_CODE, httpErrorCode, errorMessage);
    }

    public static ContractException of(Throwable e, int reason) {
        return new ContractException(e, reason, NON_HTTP_ERROR_CODE, e.getMessage());
    }

    public static ContractException of(Throwable e) {
        return new ContractException(e, NON_HTTP_ERROR_CODE, NON_HTTP_ERROR_CODE, NON_ERROR_MESSAGE);
    }
}
