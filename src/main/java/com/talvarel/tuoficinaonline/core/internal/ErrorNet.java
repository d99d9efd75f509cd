/*
 * Holds the error code string of a network error response.
 */
package com.talvarel.tuoficinaonline.core.internal;

public class ErrorNet {

    public final String errorCode;

    public ErrorNet(String errorCode) {
        this.errorCode = errorCode;
    }

}
