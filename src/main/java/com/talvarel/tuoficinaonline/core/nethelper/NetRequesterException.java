/*
 * Checked exception carrying a status code and a message. The negative REASON constants label
 * kinds of failure. NON_REASON and NON_ERROR_MESSAGE, set by the cause-only constructor, mark that
 * neither was supplied.
 */
package com.talvarel.tuoficinaonline.core.nethelper;

public class NetRequesterException extends Exception {
    /**
     * Integer.MIN_VALUE, the same value TransactionException.of uses when no reason is given.
     */
    public static final int NON_REASON = Integer.MIN_VALUE;
    public static final String NON_ERROR_MESSAGE = "NON_ERROR";
    public static final int REASON_UNKNOWN = -1;
    public static final int REASON_SERVICE_ON_MAINTENANCE = -2;
    public static final int REASON_UNAUTHORIZED = -3;
    public static final int REASON_BAD_REQUEST = -4;
    public static final int REASON_NOT_CONNECTED = -5;

    public final int statusErrorCode;
    public final String errorMessage;

    public NetRequesterException(Throwable cause) {
        super(cause);
        statusErrorCode = NON_REASON;
        errorMessage = NON_ERROR_MESSAGE;
    }

    public NetRequesterException(Throwable cause, int statusErrorCode, String errorMessage) {
        super(cause);
        this.statusErrorCode = statusErrorCode;
        this.errorMessage = errorMessage;
    }
}
