/*
 * Generic holder pairing a response's data with its metadata; both fields are mutable.
 */
package com.talvarel.tuoficinaonline.core.nethelper.response;

public class ResponseNet<D, M> {
    public D data;
    public M metadata;
}
