/*
 * Carries the cause of a fingerprint failure together with an integer reason; of(Throwable) sets
 * the reason to Integer.MIN_VALUE when the caller supplies none.
 */
package com.talvarel.tuoficinaonline.support.fingerprint;

public class FingerPrintAuthException extends Exception {
    public static int PERMANENT_INVALID_KEY = -1010;

    public final int reason;

    private FingerPrintAuthException(Throwable t, int reason) {
        super(t);
        this.reason = reason;
    }

    public static FingerPrintAuthException of(Throwable t) {
        return new FingerPrintAuthException(t,Integer.MIN_VALUE);
    }

    public static FingerPrintAuthException of(Throwable t, int reason) {
        return new FingerPrintAuthException(t,reason);
    }
}
