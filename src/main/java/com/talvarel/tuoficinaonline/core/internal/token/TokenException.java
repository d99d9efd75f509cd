/*
 * Checked error for token storage operations, created only through of with a cause.
 */
package com.talvarel.tuoficinaonline.core.internal.token;

public class TokenException extends Exception {

    private TokenException(Throwable throwable) {
        super(throwable);
    }


    public static TokenException of(Throwable e) {
        return new TokenException(e);
    }

}
