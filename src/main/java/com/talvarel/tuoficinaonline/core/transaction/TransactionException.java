/*
 * Checked exception for transaction failures with a numeric reason. of(cause) sets
 * Integer.MIN_VALUE, meaning no specific reason, while constants 1 to 3 name no connection, bad
 * request and missing card reference.
 */
package com.talvarel.tuoficinaonline.core.transaction;

public class TransactionException extends Exception {
    public static final int REASON_NOT_CONNECTED = 1;
    public static final int REASON_BAD_REQUEST = 2;
    public static final int REASON_CARD_REFERENCE_NOT_FOUND = 3;

    public final int reason;

    private TransactionException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }

    public static TransactionException of(Throwable cause) {
        return new TransactionException(cause, Integer.MIN_VALUE);
    }

    public static TransactionException of(Throwable cause, int reason) {
        return new TransactionException(cause, reason);
    }
}
