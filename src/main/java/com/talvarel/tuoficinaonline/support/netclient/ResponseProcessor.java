/*
 * Converts a Response into a T, or fails with NetClientException.
 */
package com.talvarel.tuoficinaonline.support.netclient;

public interface ResponseProcessor<T> {

    T process(Response response) throws NetClientException;

}
