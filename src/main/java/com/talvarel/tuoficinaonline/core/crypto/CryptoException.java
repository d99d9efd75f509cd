/*
 * Checked error for credential storage, carrying the cause and an integer reason code.
 */
package com.talvarel.tuoficinaonline.core.crypto;

public class CryptoException extends Exception {

    public final int reason;

    private CryptoException(Throwable throwable, int reason) {
        super(throwable);
        this.reason = reason;
    }


    public static CryptoException of(Throwable e) {
        // Integer.MIN_VALUE marks that no reason code was given.
        return new CryptoException(e, Integer.MIN_VALUE);
    }


    public static CryptoException of(Throwable e, int reason) {
        return new CryptoException(e, reason);
    }

}
