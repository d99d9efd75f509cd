/*
 * Checked exception for auth failures that carries an int reason code, either one of the REASON
 * constants or Integer.MIN_VALUE when none applies.
 */
package com.talvarel.tuoficinaonline.core.auth;

public class AuthException extends Exception {
    public static final int REASON_USER_ALREADY_EXIT = 1;
    public static final int REASON_WRONG_USERNAME_CONTRACT_NUMBER = 2;
    public static final int REASON_USER_REGISTER_IN_OOLV2 = 3;
    public static final int REASON_NOT_CONNECTED = 4;
    public static final int REASON_BAD_REQUEST = 5;

    private AuthException(Throwable e, int reason) {
        super(e);
        this.reason = reason;
    }

    public static AuthException of(Throwable e) {
        // Integer.MIN_VALUE marks a wrapped cause with no specific reason.
        return new AuthException(e, Integer.MIN_VALUE);
    }

    public static AuthException of(Throwable e, int reason) {
        return new AuthException(e, reason);
    }

    public final int reason;
}
