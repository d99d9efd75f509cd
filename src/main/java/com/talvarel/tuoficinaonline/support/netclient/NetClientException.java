/*
 * Checked failure for network calls. It carries either an HTTP status with the error body text and
 * headers, or a wrapped cause with NON_HTTP_ERROR_CODE as its status.
 */
package com.talvarel.tuoficinaonline.support.netclient;

import java.util.Collections;
import java.util.Map;

public class NetClientException extends Exception {

    /**
     * Integer.MIN_VALUE marks failures that produced no HTTP status, such as I/O errors.
     */
    public static final int NON_HTTP_ERROR_CODE = Integer.MIN_VALUE;

    public final int statusErrorCode;
    /**
     * Kept apart from getMessage(): the HTTP constructor sets no superclass message, so
     * getMessage() is null there.
     */
    public final String errorMessage;
    public final Map<String, String> errorHeaders;

    private NetClientException(int statusErrorCode, String errorMessage, Map<String, String> errorHeaders) {
        this.statusErrorCode = statusErrorCode;
        this.errorMessage = errorMessage;
        this.errorHeaders = errorHeaders;
    }

    private NetClientException(Throwable throwable, String errorMessage) {
        super(throwable);
        this.statusErrorCode = NON_HTTP_ERROR_CODE;
        this.errorMessage = errorMessage;
        this.errorHeaders = Collections.emptyMap();
    }

    public static NetClientException of(int statusErrorCode, String errorMessage, Map<String, String> errorHeaders) {
        return new NetClientException(statusErrorCode, errorMessage, errorHeaders);
    }

    public static NetClientException of(Throwable throwable) {
        return of(throwable, throwable.getMessage());
    }

    public static NetClientException of(Throwable throwable, String errorMessage) {
        return new NetClientException(throwable, errorMessage);
    }
}
